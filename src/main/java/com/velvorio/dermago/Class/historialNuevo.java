/*
 * Shows the signed-in user's order history as a list that loads more rows as it is scrolled, with
 * a side drawer for navigation and header buttons for notifications. onCreate binds the views,
 * builds and tints the drawer and header, then asks Servicios for the first page at offset "0"
 * while a progress overlay is shown. The public methods respuesta and vacio take a delivered page
 * or the empty state; respuesta appends rows and installs the scroll listener that asks for the
 * next page of 20. Paging state is shared between cambio_pagina, total_lista and posicion here and
 * the history offset kept in the Singleton, so each request and reply must move them in step.
 */
package com.velvorio.dermago.Class;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Adapter.Adapter_HistorialNuevo;
import com.velvorio.dermago.Adapter.Adapter_Menu_lateral;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.HistorialVO;
import com.velvorio.dermago.Utils.MenuVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

import java.util.ArrayList;
import java.util.List;

public class historialNuevo extends Activity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private TextView texto1,texto_no_hay,textContacto,t_cargando;
    private RelativeLayout fondo_menu,fondo_not,fondo_titulo,no_hay,fondo_progress;
    private Button mensajes;
    private ImageView menu_lat,btn_web,btn_inst,btn_fb,image_no_hay,imgNotf;
    private Adapter_Menu_lateral NavAdapter;
    private ListView NavList;
    private Typeface font;
    private Adapter_HistorialNuevo adapter_pedidos;
    /**
     * Starts as the list handed to the adapter; respuesta clears it and then points it at the page
     * just received, so afterwards it holds only the latest page, not every loaded row.
     */
    private List <HistorialVO> lista_pedidos = new ArrayList<>();
     ListView pedidos;
    private Servicios servicios;
    private ArrayList<MenuVO> NavItms = new ArrayList<>();
    private Singleton general = Singleton.getInstance();
    /**
     * Row count at which the next page is due: 20 for the first page, raised by 20 each time a
     * further page is requested.
     */
    private int cambio_pagina = 20;
    /**
     * Recomputed on every scroll event, so it only gates the request made in that same event.
     */
    private Boolean band_cargar_mas = true;
    /**
     * Time of the previous back press in milliseconds. It is static, so it is shared by every
     * instance of this screen and starts at 0.
     */
    private static long back_pressed;
    /**
     * posicion is the row to scroll back to after a page arrives; total_lista is the running count
     * of rows received across all pages.
     */
    private int posicion = 0,total_lista = 0;
    private Boolean band_actualizar = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historial_pedidos);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        texto1 = (TextView)findViewById(R.id.textView5);
        texto_no_hay = (TextView)findViewById(R.id.textView85);
        t_cargando = (TextView)findViewById(R.id.textView88);
        NavList = (ListView) findViewById(R.id.left_drawer);
        pedidos = (ListView)findViewById(R.id.listView);
        menu_lat = (ImageView) findViewById(R.id.imageView17);
        mensajes = (Button)findViewById(R.id.Button2);
        image_no_hay = (ImageView)findViewById(R.id.imageView28);
        imgNotf = (ImageView)findViewById(R.id.imgNotf);
        no_hay = (RelativeLayout)findViewById(R.id.no_hay);
        fondo_titulo = (RelativeLayout)findViewById(R.id.relativeLayout7);
        fondo_progress = (RelativeLayout)findViewById(R.id.fondo_progress);
        fondo_menu = (RelativeLayout) findViewById(R.id.fondo_menu);
        fondo_not = (RelativeLayout) findViewById(R.id.fondo_not);

        NavAdapter = new Adapter_Menu_lateral(this, NavItms);
        adapter_pedidos = new Adapter_HistorialNuevo(this, lista_pedidos, this);

        // The footer is nested inside the header and both go in as one ListView header, so drawer
        // row 0 is that header and menu items start at position 1.
        View header = getLayoutInflater().inflate(R.layout.header_menulat, null);
        View footer = getLayoutInflater().inflate(R.layout.footer_menu, null);
        ((ViewGroup) header).addView(footer);
        NavList.addHeaderView(header);

        // These buttons live in the drawer footer, not in the activity layout, so they must be
        // looked up on the footer view.
        btn_fb = (ImageView)footer.findViewById(R.id.btn_fb);
        btn_inst = (ImageView)footer.findViewById(R.id.btn_ins);
        btn_web = (ImageView)footer.findViewById(R.id.btn_web);
        textContacto = (TextView)footer.findViewById(R.id.textContacto);

        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");  // Se declara la fuente
        texto1.setTypeface(font, Typeface.BOLD);
        t_cargando.setTypeface(font, Typeface.BOLD);
        texto_no_hay.setTypeface(font, Typeface.BOLD);
        textContacto.setTypeface(font);

        menu_lat.setOnClickListener(this);
        mensajes.setOnClickListener(this);
        fondo_menu.setOnClickListener(this);
        fondo_not.setOnClickListener(this);
        btn_inst.setOnClickListener(this);
        btn_web.setOnClickListener(this);
        btn_fb.setOnClickListener(this);
        // Stays hidden until onResume decides from the notification count.
        imgNotf.setVisibility(View.GONE);

        menu_lateral();
        setcolor();

        NavList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a signed-in user the rows follow icon_items: 1 home, 2 categories, 3
                // account, 4 this history, 5 favorites, 6 call. Rows 1 to 5 need internet and
                // finish this screen on leaving; row 4 does nothing because this is already the
                // history.
                drawerLayout.closeDrawer(NavList);
                // A guest's menu is the header, home, categories and call, so its call row is 3.
                if (NavList.getCount() != 7 && position == 3) position = 6;
                if(Servicios.haveInternet(getApplicationContext())){
                    if (position == 1){
                        Intent i = new Intent(historialNuevo.this,Inicio.class);
                        startActivity(i);
                        finish();
                    }else if (position == 2){
                        Intent i = new Intent(historialNuevo.this,Categorias.class);
                        startActivity(i);
                        finish();
                    }else if (position == 3){
                        Intent i = new Intent(historialNuevo.this,Cuenta.class);
                        startActivity(i);
                        finish();
                    }else if (position == 4){
                        // Ya se encuentra en el historial
                    }else if (position == 5){
                        Intent i = new Intent(historialNuevo.this,Favoritos.class);
                        startActivity(i);
                        finish();
                    }
                }else{
                    Toast toast = Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                    centerText(toast.getView());
                    toast.show();
                }


                // Dialing is checked outside the internet test, so the call row still works
                // offline. ACTION_DIAL only fills in the dialer; the user still has to place the
                // call.
                if (position == 6){
                    String tel =""+getString(R.string.telefono);

                    Intent calling = new Intent(Intent.ACTION_DIAL);
                    calling.setData(Uri.parse("tel:"+tel));

                    startActivity(calling);
                }
            }
        });

        servicios = new Servicios();
        // When offline no request is sent, yet the progress overlay is still shown below, and only
        // respuesta or vacio hide it again.
        if(Servicios.haveInternet(getApplicationContext())){
            // The first page is requested with offset "0", so the offset kept in the Singleton for
            // later pages starts there too.
            general.setCambio_pag_historial(0);
            servicios.Serviciolista_transacciones(this,general.getUid(), getResources().getString(R.string.id_tienda),"0");
        }else{
            Toast toast = Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
        }
        // Shows the overlay while the first page is loading; the empty panel starts hidden until
        // vacio shows it.
        configuracion_progress_bar();
        no_hay.setVisibility(View.GONE);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Passing 0 for both animations makes the switch into this screen instant.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // A notification count of "-" hides the badge, the button and its touch area; any other
        // value shows all three. This runs on every resume, so returning from another screen
        // refreshes it.
        if(general.getCantidad_notificacion().equals("-")){
            imgNotf.setVisibility(View.GONE);
            mensajes.setVisibility(View.GONE);
            fondo_not.setVisibility(View.GONE);
        }else{
            imgNotf.setVisibility(View.VISIBLE);
            mensajes.setVisibility(View.VISIBLE);
            fondo_not.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Button2:
                if (general.getUid().equals("0")) {
                    Intent i = new Intent(this, Tu_cuenta.class);
                    startActivity(i);
                } else {

                    Intent i = new Intent(this, Notificaciones.class);
                    startActivity(i);
                }
                break;
            case R.id.imageView17:
                drawerLayout.openDrawer(NavList);
                break;
            case R.id.fondo_menu:
                drawerLayout.openDrawer(NavList);
                break;
            case R.id.fondo_not:
                if(general.getUid().equals("0")){
                    Intent i = new Intent(this, Tu_cuenta.class);
                    startActivity(i);
                }else{

                    Intent i = new Intent(this,Notificaciones.class);
                    startActivity(i);
                }
                break;
            case R.id.btn_web:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/"));
                startActivity(i);
                break;
            case R.id.btn_fb:
                Intent open_app = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/shopexample/"));
                startActivity(open_app);
                break;
            case R.id.btn_ins:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/shopexample/"));
                startActivity(intent);
                break;
        }
    }

    public void onBackPressed() {
        // Two presses within 2000 ms exit. Example: a press at 10000 shows the toast and stores
        // 10000; a press at 11500 passes because 12000 > 11500, so the process ends. The time is
        // stored after every press.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            System.exit(0);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.salir), Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
        }
        back_pressed = System.currentTimeMillis();
    }

    /**
     * Walks the view tree depth-first and centers the text of every TextView it finds, so a
     * toast's message is centered whatever layout wraps it.
     */
    void centerText(View view) {
        if (view instanceof TextView) {
            ((TextView)view).setGravity(Gravity.CENTER);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int num = group.getChildCount();
            for (int i = 0;i < num;i++) {
                centerText(group.getChildAt(i));
            }
        }
    }

    /**
     * The theme colours come from string resources holding decimal channel values;
     * Integer.parseInt throws NumberFormatException if one is not a plain integer. SRC_ATOP tints
     * only the icon's own pixels, so its transparent areas stay clear.
     */
    public void setcolor(){
        Drawable menu = getResources().getDrawable(R.drawable.header_btn_menu);
        Drawable noti = getResources().getDrawable(R.drawable.header_btn_notificaciones);
        Drawable noti1 = getResources().getDrawable(R.drawable.header_btn_notificaciones1);

        int fondo2_r = Integer.parseInt(getResources().getString(R.string.fondo2_r));
        int fondo2_g = Integer.parseInt(getResources().getString(R.string.fondo2_g));
        int fondo2_b = Integer.parseInt(getResources().getString(R.string.fondo2_b));
        int fondo1_r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int fondo1_g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int fondo1_b = Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int texto_r = Integer.parseInt(getResources().getString(R.string.texto_r));
        int texto_g = Integer.parseInt(getResources().getString(R.string.texto_g));
        int texto_b = Integer.parseInt(getResources().getString(R.string.texto_b));

        menu.setColorFilter(Color.rgb(fondo1_r, fondo1_g, fondo1_b), PorterDuff.Mode.SRC_ATOP);
        noti.setColorFilter(Color.rgb(fondo1_r, fondo1_g, fondo1_b), PorterDuff.Mode.SRC_ATOP);
        noti1.setColorFilter(Color.rgb(fondo2_r, fondo2_g, fondo2_b), PorterDuff.Mode.SRC_ATOP);

        menu_lat.setImageDrawable(menu);
        mensajes.setBackground(noti);

        fondo_titulo.setBackgroundColor(Color.rgb(fondo1_r, fondo1_g, fondo1_b));
        texto1.setTextColor(Color.rgb(texto_r, texto_g, texto_b));
        mensajes.setTextColor(Color.rgb(texto_r, texto_g, texto_b));
        t_cargando.setTextColor(Color.rgb(texto_r, texto_g, texto_b));

        Drawable image = getResources().getDrawable(R.drawable.solicitar_ico_pedido);
        image.setColorFilter(Color.rgb(fondo1_r, fondo1_g, fondo1_b), PorterDuff.Mode.SRC_ATOP);

        image_no_hay.setImageDrawable(image);
        texto_no_hay.setTextColor(Color.rgb(fondo2_r, fondo2_g, fondo2_b));
        imgNotf.setBackground(noti1);
    }

    /**
     * Adds the page size to total_lista and appends the page to the adapter. Setting the adapter
     * again resets the scroll, so the list is moved back to posicion. Example: the first page
     * gives 20 rows and posicion 0; scrolling asks for more with posicion 19, and when the next
     * page arrives the list returns to row 19.
     */
    public void respuesta(List<HistorialVO> lista){
        total_lista =total_lista+lista.size();
        lista_pedidos.clear();
        lista_pedidos = lista;
        adapter_pedidos.addAll(lista_pedidos);
        pedidos.setAdapter(adapter_pedidos);
        fondo_progress.setVisibility(View.GONE);
        pedidos.setSelection(posicion);
        pedidos.smoothScrollToPosition(posicion);
        // Registered again after every page; ListView keeps only one scroll listener, so each call
        // replaces the one before.
        deteccionscroll();
    }

    /**
     * Guests, whose stored uid is "0", are left out of three entries, matched by their exact
     * Spanish titles; renaming those strings would show them to guests. The icon is taken by the
     * same index i, so titleArray must have no more than the six entries in icon_items.
     */
    public void menu_lateral(){

        NavItms.clear();
        String items[]=getResources().getStringArray(R.array.titleArray);
        int icon_items[] = {R.drawable.ico_inicio,R.drawable.ico_categorias,R.drawable.ico_cuenta,R.drawable.ico_historial,R.drawable.ico_favoritos,R.drawable.ico_llamar};
        for (int i = 0; i < items.length; i++) {
            if(SharedPreferencesManager.getUidUsuario(this).equals("0")){
                if(!items[i].equals("Mi cuenta")){
                    if(!items[i].equals("Historial de pedidos")){
                        if(!items[i].equals("Mis favoritos")){
                            MenuVO sec = new MenuVO();
                            sec.setItem_menu(items[i]);
                            sec.setImagen(icon_items[i]);
                            NavItms.add(sec);
                        }
                    }
                }
            }else{
                MenuVO sec = new MenuVO();
                sec.setItem_menu(items[i]);
                sec.setImagen(icon_items[i]);
                NavItms.add(sec);
            }
        }

        NavList.setAdapter(new Adapter_Menu_lateral(this,NavItms));
    }

    /**
     * Shows the loading overlay and gives its box rounded corners (radius 8 pixels) in the header
     * colour. The spinner is tinted with MULTIPLY in the text colour.
     */
    public void configuracion_progress_bar(){
        fondo_progress.setVisibility(View.VISIBLE);
        RelativeLayout progress = (RelativeLayout)findViewById(R.id.progress);
        ProgressBar progress_bar = (ProgressBar)findViewById(R.id.progressBar);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        int fondo1_r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int fondo1_g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int fondo1_b = Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int texto_r = Integer.parseInt(getResources().getString(R.string.texto_r));
        int texto_g = Integer.parseInt(getResources().getString(R.string.texto_g));
        int texto_b = Integer.parseInt(getResources().getString(R.string.texto_b));

        drawable.setColor(Color.rgb(fondo1_r, fondo1_g, fondo1_b));
        progress.setBackground(drawable);
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(texto_r, texto_g, texto_b), PorterDuff.Mode.MULTIPLY);
    }

    public void deteccionscroll(){
        pedidos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @SuppressLint("NewApi")
            public void onScrollStateChanged(AbsListView view, int scrollState) { }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(cambio_pagina == total_lista){
                    band_cargar_mas = true;
                }else{
                    // Until that reply arrives total_lista (20) differs from cambio_pagina (40),
                    // which blocks repeat requests. A short page, say 15 rows making 35, leaves
                    // them unequal for good, so paging stops.
                    band_cargar_mas = false;
                }
                int lastItem = firstVisibleItem + visibleItemCount;
                if(lastItem == cambio_pagina && band_cargar_mas){
                    cambio_pagina = cambio_pagina + 20;

                    // The offset sent to the server is kept in the Singleton and moves by 20 in
                    // step with cambio_pagina; onCreate resets it to 0.
                    general.setCambio_pag_historial(general.getCambio_pag_historial()+20);
                    String pag = ""+general.getCambio_pag_historial();

                    servicios = new Servicios(historialNuevo.this);
                    band_cargar_mas = false;
                    // Points at the last row already loaded, so respuesta can bring the list back
                    // there after the new rows are added.
                    posicion = total_lista -1;
                    servicios.Serviciolista_transacciones(historialNuevo.this,general.getUid(), getResources().getString(R.string.id_tienda),pag);
                }
            }
        });
    }

    /**
     * Lets other objects close this screen.
     */
    public void finalizar(){
        finish();
    }

    /**
     * Shows the empty-state panel and removes the loading overlay, which would otherwise cover the
     * screen.
     */
    public void vacio(){
        fondo_progress.setVisibility(View.GONE);
        no_hay.setVisibility(View.VISIBLE);
    }

}
