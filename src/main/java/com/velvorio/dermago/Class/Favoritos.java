/*
 * Shows the user's favorite products in a paged grid with pull-to-refresh, a side menu, a cart
 * summary bar, and an overlay panel for picking a size, color and quantity to put in the cart.
 * onResume, pull-to-refresh and reaching the end of a page each ask Servicios for the favorites
 * list at an offset. respuesta fills the grid with a page, vacio shows the empty state, and
 * respuesta installs the scroll listener that requests later pages. mostrar_detalle opens the
 * panel and requests the product's sizes and colors, which listado_tallas loads. The + and −
 * buttons go through mas and menos to agregar_al_carrito, and valor_compra then recomputes the
 * bar's total and unit count. The cart, the loaded product list, the selected size and color, and
 * the detail position are kept in the shared Singleton rather than in this activity.
 */
package com.velvorio.dermago.Class;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Adapter.Adapter_Colores;
import com.velvorio.dermago.Adapter.Adapter_Menu_lateral;
import com.velvorio.dermago.Adapter.Adapter_ProductosFav;
import com.velvorio.dermago.Adapter.Adapter_Tallas;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.AndroidUtils;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.ColoresVO;
import com.velvorio.dermago.Utils.HorizontalListView;
import com.velvorio.dermago.Utils.MenuVO;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.Utils.TallasVO;
import com.velvorio.dermago.animacion.ObjectAnimatorProxy;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick method serves every view registered in onCreate and tells them apart by view id, so
 * a newly wired view also needs a case in that switch.
 */
public class Favoritos extends Activity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private Typeface font;
    private EditText buscar;
    private GridView productos;
    private TextView texto1, cantidad, valor_compra, titulo_detalle, tcolor_detalle, ttalla_detalle, tcant_detalle, cant_detalle,t_cargando,tituloFav,textNoFav,textContacto;
    private ListView NavList;
    /**
     * Rebuilt from resources by menu_lateral on each create and resume, so guest filtering follows
     * the current uid.
     */
    private ArrayList<MenuVO> NavItms = new ArrayList<MenuVO>();
    private ImageView menu_lat, corazon, imgNotf,buscar2,btn_fb,btn_inst,btn_web;
    private Button mensajes, carrito, cerrar, mas, menos;
    private RelativeLayout fondo1, fondo_progress, fondo_busqueda, fondo_cerrar, detalle_producto, fondo_menu, fondo_not, fondo;
    private LinearLayout fondoNoFav;
    private HorizontalListView tallas, colores;
    private Adapter_Menu_lateral NavAdapter;
    private Adapter_ProductosFav adapter_productos;
    private Adapter_Colores adapter_colores;
    private Adapter_Tallas adapter_tallas;
    /**
     * The field is static, so it belongs to the class and not to one instance; each onCreate
     * assigns it again from the new layout.
     */
    static SwipeRefreshLayout swipeLayout;
    private Servicios servicios;

    /**
     * True while the cart bar is slid out of view; hideBarrabotones compares against it so that it
     * animates only when the requested state differs.
     */
    private boolean Barrabotones;
    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;
    private static final int STATE_RETURNING = 2;
    private int mState = STATE_ONSCREEN;
    private int mMinRawY = 0;
    private int mQuickReturnHeight;
    private int mScrollY;
    private TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);

    /**
     * Process-wide shared state: the cart, the loaded product list, the chosen size and color, the
     * counts and the grid position to restore.
     */
    private Singleton general = Singleton.getInstance();
    /**
     * Replaced by general.getProductosVO() in respuesta; grid positions index into it in
     * mostrar_detalle and agregar_al_carrito.
     */
    private List<ProductosVO> lista_productos = new ArrayList<ProductosVO>();
    private List<ColoresVO> lista_colores = new ArrayList<ColoresVO>();
    private List<TallasVO> lista_tallas = new ArrayList<TallasVO>();
    /**
     * Taken from general in onCreate and written back with setCarrito_productos after each change
     * in agregar_al_carrito.
     */
    private List<CarritoVO> lista_carrito = new ArrayList<CarritoVO>();
    /**
     * Units of the open product in the chosen size and color; cant_detalle shows it, and it is
     * reset to 0 when the selection changes.
     */
    private int contador = 0;
    private Boolean bandera_scroll = true;
    /**
     * Groups thousands and allows up to two decimals, using the grouping symbol of the default
     * locale; 1234567 becomes "1,234,567" with a comma separator.
     */
    private DecimalFormat formateador = new DecimalFormat("###,###.##");
    /**
     * Ends up as the unit price after the discount, computed in agregar_al_carrito; precio below
     * holds the list price that was passed to mostrar_detalle.
     */
    private int promocion = 0;
    private int precio = 0;
    private int posicion_producto = 0;
    private int posicion_color = 0;
    private int posicion_talla = 0;
    /**
     * Number of items the grid holds once every page requested so far has come back full. 20 means
     * only the first page; each next-page request adds 20.
     */
    private int cambio_pagina = 20;
    /**
     * Recomputed on every scroll callback; it is true only when the loaded list is exactly as long
     * as the pages requested.
     */
    private Boolean band_cargar_mas = true;
    /**
     * When true, the next respuesta does not append its page, so a reload replaces the grid rather
     * than extending it.
     */
    private Boolean band_actualizar = false;
    /**
     * Time in milliseconds of the previous back press that reached the exit step, used for the
     * press-twice-to-exit window.
     */
    private static long back_pressed;

    /**
     * Binds views, applies the font and theme colors, and registers listeners. It also shows the
     * loading overlay and reads the cart from the Singleton; the favorites request itself is left
     * to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favoritos);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        texto1 = (TextView) findViewById(R.id.textView);
        cantidad = (TextView) findViewById(R.id.cantidad);
        valor_compra = (TextView) findViewById(R.id.textView2);
        titulo_detalle = (TextView) findViewById(R.id.textView43);
        tcolor_detalle = (TextView) findViewById(R.id.textView44);
        ttalla_detalle = (TextView) findViewById(R.id.textView45);
        tcant_detalle = (TextView) findViewById(R.id.textView46);
        cant_detalle = (TextView) findViewById(R.id.textView47);
        t_cargando = (TextView) findViewById(R.id.textView88);
        tituloFav = (TextView) findViewById(R.id.tituloFav);
        textNoFav = (TextView) findViewById(R.id.textNoFav);
        mensajes = (Button) findViewById(R.id.Button2);
        carrito = (Button) findViewById(R.id.button);
        cerrar = (Button) findViewById(R.id.cerrar);
        mas = (Button) findViewById(R.id.button13);
        menos = (Button) findViewById(R.id.button14);
        buscar = (EditText) findViewById(R.id.editText);
        NavList = (ListView) findViewById(R.id.left_drawer);
        productos = (GridView) findViewById(R.id.gridViewCustom);
        tallas = (HorizontalListView) findViewById(R.id.listView3);
        colores = (HorizontalListView) findViewById(R.id.listView2);
        menu_lat = (ImageView) findViewById(R.id.imageView17);
        buscar2 = (ImageView) findViewById(R.id.imageView5);
        corazon = (ImageView) findViewById(R.id.corazon);
        imgNotf = (ImageView) findViewById(R.id.imgNotf);
        fondo1 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        fondo_progress = (RelativeLayout) findViewById(R.id.fondo_progress);
        fondo_busqueda = (RelativeLayout) findViewById(R.id.relativeLayout2);
        fondo_cerrar = (RelativeLayout)findViewById(R.id.fondo_cerrar);
        detalle_producto = (RelativeLayout)findViewById(R.id.detalle_producto);
        fondo_menu = (RelativeLayout)findViewById(R.id.fondo_menu);
        fondo_not = (RelativeLayout)findViewById(R.id.fondo_not);
        fondo = (RelativeLayout)findViewById(R.id.tituloHeaderFav);
        fondoNoFav = (LinearLayout) findViewById(R.id.fondoNoFav);
        swipeLayout= (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The adapters start on the activity's empty lists; later lists are pushed in with clear
        // and addAll.
        adapter_productos = new Adapter_ProductosFav(lista_productos,this);
        adapter_colores = new Adapter_Colores(this,lista_colores);
        adapter_tallas = new Adapter_Tallas(this,lista_tallas);

        adapter_productos.clear();
        detalle_producto.setVisibility(View.GONE);
        fondo_busqueda.setVisibility(View.GONE);
        fondoNoFav.setVisibility(View.GONE);
        imgNotf.setVisibility(View.GONE);
        NavAdapter = new Adapter_Menu_lateral(this, NavItms);
        // The footer is nested inside the header, and the header is added as a list header, so it
        // takes position 0 and the menu entries start at position 1.
        View footer = getLayoutInflater().inflate(R.layout.footer_menu, null);
        View header = getLayoutInflater().inflate(R.layout.header_menulat, null);
        ((ViewGroup) header).addView(footer);
        NavList.addHeaderView(header);
        btn_fb = (ImageView)footer.findViewById(R.id.btn_fb);
        btn_inst = (ImageView)footer.findViewById(R.id.btn_ins);
        btn_web = (ImageView)footer.findViewById(R.id.btn_web);
        textContacto = (TextView)footer.findViewById(R.id.textContacto);

        //carga font
        font = Typeface.createFromAsset(getAssets(),"HelveticaNeueThn.ttf");
        texto1.setTypeface(font,Typeface.BOLD);
        valor_compra.setTypeface(font,Typeface.BOLD);
        buscar.setTypeface(font);
        titulo_detalle.setTypeface(font,Typeface.BOLD);
        tcolor_detalle.setTypeface(font);
        ttalla_detalle.setTypeface(font);
        tcant_detalle.setTypeface(font);
        cant_detalle.setTypeface(font,Typeface.BOLD);
        cerrar.setTypeface(font,Typeface.BOLD);
        carrito.setTypeface(font,Typeface.BOLD);
        t_cargando.setTypeface(font,Typeface.BOLD);
        tituloFav.setTypeface(font,Typeface.BOLD);
        textNoFav.setTypeface(font,Typeface.BOLD);
        textContacto.setTypeface(font);

        //escuchadores
        menu_lat.setOnClickListener(this);
        mensajes.setOnClickListener(this);
        mas.setOnClickListener(this);
        menos.setOnClickListener(this);
        cerrar.setOnClickListener(this);
        fondo_cerrar.setOnClickListener(this);
        carrito.setOnClickListener(this);
        fondo1.setOnClickListener(this);
        fondo_menu.setOnClickListener(this);
        fondo_not.setOnClickListener(this);
        buscar2.setOnClickListener(this);
        btn_inst.setOnClickListener(this);
        btn_web.setOnClickListener(this);
        btn_fb.setOnClickListener(this);

        // The overlay shown here stays up until vacio, respuesta or listado_tallas hides it.
        configuracion_progress_bar();
        // The uid read from preferences is stored in the Singleton; "0" is treated as a guest in
        // onClick and menu_lateral.
        general.setUid(SharedPreferencesManager.getUidUsuario(this));
        lista_carrito = general.getCarrito_productos();
        servicios = new Servicios();
        // The cart bar shows only when the cart already holds entries; valor_compra applies the
        // same rule after each cart change.
        if(lista_carrito.size() == 0)
            fondo1.setVisibility(View.GONE);
        else fondo1.setVisibility(View.VISIBLE);

        productos.setAdapter(adapter_productos);
        setcolor();
        menu_lateral();

        // Only the keyboard's search action is consumed; any other action returns false and gets
        // the default handling.
        buscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(buscar.getWindowToken(), 0);
                    buscar_producto();
                    handled = true;
                }
                return handled;
            }
        });

        // Position 0 is the header, so positions 1 to 4 open other screens and finish this one,
        // but only with a connection. Position 6 dials even when offline, after the toast. Any
        // other position only closes the drawer.
        NavList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(NavList);
                if(Servicios.haveInternet(getApplicationContext())) {
                    if (position == 1) {
                        Intent i = new Intent(Favoritos.this, Inicio.class);
                        startActivity(i);
                        finish();
                    } else if (position == 2) {
                        Intent i = new Intent(Favoritos.this, Categorias.class);
                        startActivity(i);
                        finish();
                    } else if (position == 3) {
                        Intent i = new Intent(Favoritos.this, Cuenta.class);
                        startActivity(i);
                        finish();
                    } else if (position == 4) {
                        Intent i = new Intent(Favoritos.this, historialNuevo.class);
                        startActivity(i);
                        finish();
                    }
                }else{
                    // The drawer is already closed, and this screen stays open.
                    Toast toast = Toast.makeText(getApplicationContext(), ""+ getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                    centerText(toast.getView());
                    toast.show();
                }
                if(position == 6){
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    String tel = ""+getString(R.string.telefono);
                    Intent calling = new Intent(Intent.ACTION_DIAL);
                    calling.setData(Uri.parse("tel:" + tel ));
                    startActivity(calling);
                }
            }
        });

        // Choosing a size marks a size as picked, which the + button requires. It reloads that
        // size's colors and resets the color to the first one, and it clears the quantity when a
        // different size is chosen. It then reads the quantity already in the cart for this
        // product, size and first color.
        tallas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                general.setBand_sel_talla(true);
                general.setSel_talla(position);
                color_talla(general.getTallas());
                adapter_tallas.notifyDataSetChanged();
                general.setSel_color(0);
                if(position != posicion_talla){
                    cant_detalle.setText("0");
                    contador = 0;
                }
                posicion_talla = position;
                posicion_color = 0;

                // restore the quantity already in the cart for this size/color
                for(int i = 0; i <lista_carrito.size();i++){
                    if(lista_productos.get(posicion_producto).getId().equals(lista_carrito.get(i).getId_producto())
                            && lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())
                            && lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())){
                        contador = Integer.parseInt(lista_carrito.get(i).getCantidad());
                        // Setting the index to the size ends the loop at the first matching entry.
                        i = lista_carrito.size();
                    }
                }
            }
        });

        // Choosing a color works the same way as choosing a size, but keeps the size and looks up
        // the cart quantity for the new color.
        colores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                general.setBand_sel_talla(true);
                general.setSel_color(position);
                adapter_colores.notifyDataSetChanged();
                if(position != posicion_color){
                    cant_detalle.setText("0");
                    contador = 0;
                }
                posicion_color = position;

                // Matches on product, chosen size and chosen color; the first match sets contador,
                // and assigning the size to i stops the loop.
                for(int i = 0; i <lista_carrito.size();i++){
                    if(lista_productos.get(posicion_producto).getId().equals(lista_carrito.get(i).getId_producto())
                            && lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())
                            && lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())){
                        contador = Integer.parseInt(lista_carrito.get(i).getCantidad());
                        i = lista_carrito.size();
                    }
                }
            }
        });

        // After a 4000 ms delay, the list is requested again from offset 0. Paging and the restore
        // position are reset, and band_actualizar makes respuesta replace the grid instead of
        // appending. The Handler is created on the main thread, so the runnable runs there.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        general.setPosicion_detalle(0);
                        cambio_pagina = 20;
                        servicios.ServicioListadoFavoritos(Favoritos.this,getResources().getString(R.string.id_cliente),"0");
                        band_actualizar = true;
                        swipeLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });

        // These are color resource ids, which this method expects, and not color values.
        swipeLayout.setColorScheme(R.color.MediumSpringGreen,R.color.DarkTurquoise,R.color.DeepSkyBlue ,R.color.DarkCyan);
    }

    /**
     * Passing 0 for both animations turns off the transition animation when this screen appears.
     */
    @Override
    public void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);
    }

    /**
     * The favorites list is fetched again from offset "0" on every resume, so changes made on
     * other screens show up, and its paging starts again at the first page. A notification count
     * of "-" hides all notification controls.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The cart may have changed on another screen, so the total, the badge and the bar
        // visibility are recomputed first.
        valor_compra();
        menu_lateral();
        if(general.getCantidad_notificacion().equals("-")){
            imgNotf.setVisibility(View.GONE);
            mensajes.setVisibility(View.GONE);
            fondo_not.setVisibility(View.GONE);
        }else{
            imgNotf.setVisibility(View.VISIBLE);
            mensajes.setVisibility(View.VISIBLE);
            fondo_not.setVisibility(View.VISIBLE);
        }
        if(Servicios.haveInternet(getApplicationContext())) {
            cambio_pagina = 20;
            servicios.ServicioListadoFavoritos(Favoritos.this, getResources().getString(R.string.id_cliente), "0");
        }else{
            Toast toast = Toast.makeText(getApplicationContext(), ""+ getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
        }
        // When the Singleton reports a change to likes, the flag is consumed and the next page is
        // not appended, so the list is replaced.
        if(general.getCambio_me_gusta()){
            general.setCambio_me_gusta(false);
            band_actualizar = true;
        }
        general.setBand_detalle(false);
        // Publishes this screen's current product list to the Singleton.
        general.setProductosVO(lista_productos);
    }

    /**
     * Back closes the detail panel first, then the drawer, and only then counts toward leaving.
     * Within 2000 ms, a first press at 10000 stores 10000 and a second at 11500 exits, because
     * 12000 > 11500. A second press at 12500 shows the toast again and starts a new window.
     */
    @Override
    public void onBackPressed() {
        if(detalle_producto.getVisibility() == View.VISIBLE){
            detalle_producto.setVisibility(View.GONE);
        }else if(drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawer(NavList);
        }else {
            if(back_pressed + 2000 > System.currentTimeMillis()){
                super.onBackPressed();
                // Ends the whole process, not only this activity.
                System.exit(0);
            }
            else{
                Toast toast = Toast.makeText(getApplicationContext(), ""+ getResources().getString(R.string.salir), Toast.LENGTH_LONG);
                centerText(toast.getView());
                toast.show();
            }
            back_pressed = System.currentTimeMillis();
        }
    }

    /**
     * Several pairs of views share one behavior: the cart bar and the cart button, the menu icon
     * and its background, the notification button and its background, and the two close controls.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.relativeLayout3:
                // An empty cart is judged by the unit count in the Singleton, not by the list
                // size.
                if(general.getCantidad_carro() == 0){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+getResources().getString(R.string.carro_vacio));
                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }else{
                    detalle_producto.setVisibility(View.GONE);
                    Intent i = new Intent(Favoritos.this,Carrito.class);
                    startActivity(i);
                }
                break;
            case R.id.button:
                if(general.getCantidad_carro() == 0){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+getResources().getString(R.string.carro_vacio));
                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }else{
                    detalle_producto.setVisibility(View.GONE);
                    Intent i = new Intent(Favoritos.this,Carrito.class);
                    startActivity(i);
                }
                break;
            case R.id.imageView17:
                drawerLayout.openDrawer(NavList);
                break;
            case R.id.fondo_menu:
                drawerLayout.openDrawer(NavList);
                break;
            case R.id.Button2:
                // A guest (uid "0") is sent to the account screen with the extra "actividad" =
                // "not" instead of to notifications.
                if(general.getUid().equals("0")) {
                    Intent i = new Intent(Favoritos.this, Tu_cuenta.class);
                    i.putExtra("actividad", "not");
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(Favoritos.this, Notificaciones.class);
                    startActivity(i);
                }
                break;
            case R.id.fondo_not:
                if(general.getUid().equals("0")) {
                    Intent i = new Intent(Favoritos.this, Tu_cuenta.class);
                    i.putExtra("actividad", "not");
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(Favoritos.this, Notificaciones.class);
                    startActivity(i);
                }
                break;
            case R.id.fondo_cerrar:
                // Closing the panel clears the size flag, so the next product needs a size picked
                // before + works, and it re-enables the grid.
                general.setBand_sel_talla(false);
                productos.setEnabled(true);
                productos.setClickable(true);
                detalle_producto.setVisibility(View.GONE);
                bandera_scroll = true;
                break;
            case R.id.cerrar:
                general.setBand_sel_talla(false);
                productos.setEnabled(true);
                productos.setClickable(true);
                detalle_producto.setVisibility(View.GONE);
                bandera_scroll = true;
                break;
            case R.id.button14:
                // − needs no size check; menos itself does nothing while the size or color list is
                // null.
                menos();
                break;
            case R.id.button13:
                // + is refused with a dialog until a size or color has been tapped, because both
                // listeners set this flag.
                if (general.getBand_sel_talla()) {
                    mas();
                }else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+getResources().getString(R.string.sel_talla));
                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                break;
                case R.id.btn_web:
                    // Each social and web button opens its fixed address with ACTION_VIEW, which
                    // the system resolves to a browser or a matching app.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tienda.example/"));
                    startActivity(i);
                    break;
                case R.id.btn_fb:
                    Intent open_app = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/tienda.official/"));
                    startActivity(open_app);
                    break;
                case R.id.btn_ins:
                    Intent intent = new Intent(Intent.ACTION_VIEW ,Uri.parse("https://www.instagram.com/tienda.official/"));
                    startActivity(intent);
                    break;
            // The search icon does what the keyboard search action does: it hides the keyboard,
            // then validates and searches.
            case R.id.imageView5:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(buscar.getWindowToken(), 0);
                buscar_producto();
                break;
            default:
                break;
        }
    }

    /**
     * A toast's view is either a TextView or a group that holds one, so the method walks the tree
     * and centers every TextView it finds. A null view matches neither branch and is left as it
     * is.
     */
    void centerText(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int n = vg.getChildCount();
            for (int i = 0; i < n; i++) {
                centerText(vg.getChildAt(i));
            }
        }
    }

    /**
     * Hides the loading overlay for a response that returned nothing.
     */
    public void vacio(){
        fondo_progress.setVisibility(View.GONE);
        // An empty next page keeps the favourites already shown.
        if(cambio_pagina == 20 || adapter_productos.getCount() == 0)
            fondoNoFav.setVisibility(View.VISIBLE);
    }

    /**
     * Called with a page of favorites. A reload from offset "0" (cambio_pagina back at 20) ends
     * with the adapter cleared and refilled with exactly lista; a next page is added to what is
     * shown. The grid is then scrolled to general.getPosicion_detalle().
     */
    public void respuesta(List<ProductosVO> lista){
        fondoNoFav.setVisibility(View.GONE);
        bandera_scroll = true;
        // From here on, grid positions index into the Singleton's list, which mostrar_detalle and
        // agregar_al_carrito read.
        lista_productos = general.getProductosVO();
        // On a first load (cambio_pagina 20), the page is appended and then cleared and added
        // again, so the grid ends with the page alone. At cambio_pagina 40 or more, only the
        // append runs.
        if(band_actualizar){
            band_actualizar = false;
            adapter_productos.notifyDataSetChanged();
        }else{
            adapter_productos.notifyDataSetChanged();
            adapter_productos.addAll(lista);
        }
        if(cambio_pagina == 20) {
            adapter_productos.clear();
            adapter_productos.notifyDataSetChanged();
            adapter_productos.addAll(lista);
        }
        // The adapter is set again, and the grid first jumps and then scrolls smoothly to the
        // saved position. After a next page, that position is the last item of the previous page.
        productos.setAdapter(adapter_productos);
        productos.setSelection(general.getPosicion_detalle());
        productos.smoothScrollToPosition(general.getPosicion_detalle());
        // The paging listener is installed only once a page has arrived, and it replaces any
        // earlier one.
        deteccionscroll1();
        fondo_progress.setVisibility(View.GONE);
    }

    /**
     * First visible item and its top offset from the previous scroll callback. scrollUpdated stays
     * false until the first callback, so that one only records a baseline and never moves the bar.
     */
    private int prevPosition,prevTop;
    private boolean scrollUpdated;

    public void deteccionscroll1(){
        productos.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            @SuppressLint("NewApi")
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount)
            {
                // hide the cart bar while scrolling down, show it while scrolling up
                if (fondo1.getVisibility() != View.GONE) {
                    View topChild = view.getChildAt(0);
                    int firstViewTop = 0;
                    if (topChild != null) {
                        firstViewTop = topChild.getTop();
                    }
                    boolean goingDown;
                    boolean changed = true;
                    if (prevPosition == firstVisibleItem) {
                        // When the same item stays first, the direction comes from its top edge.
                        // For example, going from -40 to -55 gives a delta of 15 and means
                        // scrolling down, and moves of 1 px or less are ignored. When the first
                        // item changes, its index decides the direction.
                        final int topDelta = prevTop - firstViewTop;
                        goingDown = firstViewTop < prevTop;
                        changed = Math.abs(topDelta) > 1;
                    } else {
                        goingDown = firstVisibleItem > prevPosition;
                    }
                    if (changed && scrollUpdated) {
                        hideBarrabotones(goingDown);
                    }
                    prevPosition = firstVisibleItem;
                    prevTop = firstViewTop;
                    scrollUpdated = true;
                }
                // This only records whether the detail panel is open.
                if(detalle_producto.getVisibility() == View.VISIBLE){
                    bandera_scroll = false;
                }else bandera_scroll = true;
                // With cambio_pagina 20 and 20 items loaded, more may follow. With 13 loaded, the
                // last page was short, so no further request is made.
                if(cambio_pagina == general.getProductosVO().size()){
                    band_cargar_mas = true;
                }else{
                    band_cargar_mas = false;
                }
                // request the next page once the end of the current one is visible
                final int lastItem = firstVisibleItem + visibleItemCount;
                // Pages hold 20 items. With 20 loaded and items 14–19 visible, lastItem is 14+6 =
                // 20, so cambio_pagina becomes 40 and the offset sent is the 20 already loaded.
                // band_cargar_mas is cleared at once because onScroll fires many times before the
                // response arrives.
                if(lastItem == cambio_pagina && band_cargar_mas) {
                    cambio_pagina+=20;
                    general.setCambio_pag_home(cambio_pagina - 20);
                    String pag = ""+ general.getCambio_pag_home();
                    // Later requests use the constructor that takes this activity, unlike the one
                    // in onCreate.
                    servicios = new Servicios(Favoritos.this);
                    band_cargar_mas = false;
                    band_actualizar = false;
                    // The grid is restored to the last item already loaded, so the user stays
                    // where the new page begins.
                    general.setPosicion_detalle(general.getProductosVO().size()-1);
                    servicios.ServicioListadoFavoritos(Favoritos.this, getResources().getString(R.string.id_cliente), pag);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }
        });
    }

    /**
     * An empty query shows a dialog that cannot be cancelled. Otherwise the search screen opens
     * with the text in "nombre" and "detalle" set to "buscar"; this screen stays open underneath.
     */
    public void buscar_producto(){
        bandera_scroll = true;
        if (TextUtils.isEmpty(buscar.getText().toString())) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(""+getResources().getString(R.string.app_name));
            alertDialog.setCancelable(false);
            alertDialog.setMessage(""+getResources().getString(R.string.busqueda_vacio));
            alertDialog.setButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
        }else{
            Intent i = new Intent(Favoritos.this,Inicio_Cat.class);
            i.putExtra("nombre",buscar.getText().toString());
            i.putExtra("detalle","buscar");
            startActivity(i);
        }
    }

    /**
     * Reads three RGB triplets from string resources as decimal integers, each of which must parse
     * and should lie in 0–255. fondo2 tints the +/− buttons and the quantity and notification
     * badges. fondo1 colors the header, the cart bar, the heart and the menu and notification
     * icons. texto colors the text and the cart icon.
     */
    public void setcolor(){
        Drawable mas_ = getResources().getDrawable(R.drawable.detalle_btn_mas);
        Drawable menos_ = getResources().getDrawable(R.drawable.detalle_btn_menos);
        Drawable fondo_cantidad = getResources().getDrawable(R.drawable.inicio_noti_carro);
        Drawable menu = getResources().getDrawable(R.drawable.header_btn_menu);
        Drawable noti = getResources().getDrawable(R.drawable.header_btn_notificaciones);
        Drawable carro = getResources().getDrawable(R.drawable.inicio_btn_carro);
        Drawable corazonImg = getResources().getDrawable(R.drawable.no_favoritos);
        Drawable noti1 = getResources().getDrawable(R.drawable.header_btn_notificaciones1);
        int r = Integer.parseInt(getResources().getString(R.string.fondo2_r));
        int g = Integer.parseInt(getResources().getString(R.string.fondo2_g));
        int b = Integer.parseInt(getResources().getString(R.string.fondo2_b));
        int r1 = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g1 = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b1 = Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int r3 = Integer.parseInt(getResources().getString(R.string.texto_r));
        int g3 = Integer.parseInt(getResources().getString(R.string.texto_g));
        int b3 = Integer.parseInt(getResources().getString(R.string.texto_b));
        // SRC_ATOP paints the color over the drawable's opaque pixels and keeps its transparency,
        // so the icon's shape survives the tint.
        mas_.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        menos_.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        fondo_cantidad.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        carro.setColorFilter(Color.rgb(r3, g3, b3), PorterDuff.Mode.SRC_ATOP);
        corazonImg.setColorFilter(Color.rgb(r1, g1, b1), PorterDuff.Mode.SRC_ATOP);
        mas.setBackground(mas_);
        menos.setBackground(menos_);
        cantidad.setBackground(fondo_cantidad);
        corazon.setBackground(corazonImg);

        menu.setColorFilter(Color.rgb(r1, g1, b1), PorterDuff.Mode.SRC_ATOP);
        noti.setColorFilter(Color.rgb(r1, g1, b1), PorterDuff.Mode.SRC_ATOP);
        noti1.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        menu_lat.setImageDrawable(menu);
        mensajes.setBackground(noti);
        fondo1.setBackgroundColor(Color.rgb(r1, g1, b1));
        texto1.setTextColor(Color.rgb(r3, g3, b3));
        valor_compra.setTextColor(Color.rgb(r3, g3, b3));
        carrito.setTextColor(Color.rgb(r3, g3, b3));
        carrito.setBackground(carro);
        mensajes.setTextColor(Color.rgb(r3,g3,b3));
        t_cargando.setTextColor(Color.rgb(r3,g3,b3));
        fondo.setBackgroundColor(Color.rgb(r1,g1,b1));
        tituloFav.setTextColor(Color.rgb(r3,g3,b3));
        imgNotf.setBackground(noti1);
    }


    /**
     * Opens the panel and pins the cart bar in view. Colors and sizes are requested for the
     * product at general.getPosicion_detalle(), while posicion is stored for adding to the cart.
     * this.promocion takes the product's valor_promo percentage and not the promocion argument;
     * the value must parse as an integer.
     */
    public void mostrar_detalle(int posicion,int precio, int promocion){
        fondo1.setVisibility(View.VISIBLE);
        fondo1.setTranslationY(0);
        cant_detalle.setText("0");
        detalle_producto.setVisibility(View.VISIBLE);
        servicios = new Servicios();
        servicios.ServicioColoresFavoritos(Favoritos.this, lista_productos.get(general.getPosicion_detalle()).getId());
        bandera_scroll = false;
        posicion_producto = posicion;
        this.promocion = Integer.parseInt(lista_productos.get(posicion).getValor_promo());
        this.precio = precio;
        contador = 0;
        // Resetting the flag means + asks for a size until the user taps one in this panel.
        general.setBand_sel_talla(false);
        // Shows the overlay again; listado_tallas hides it when the sizes arrive.
        configuracion_progress_bar();
    }



    /**
     * The first size is selected and its colors are shown. The list must not be empty, because
     * index 0 is read. When that size has no colors, the color row keeps its previous adapter.
     * The row shows adapter_colores, the adapter that a color tap redraws.
     */
    public void listado_tallas(List<TallasVO> lista){
        // The previous list object is emptied before the new one replaces it, and the Singleton is
        // given the same new list.
        lista_tallas.clear();
        lista_tallas = lista;
        general.setTallas(lista);
        general.setSel_talla(0);
        lista_colores = lista_tallas.get(general.getSel_talla()).getColores();
        adapter_tallas.clear();
        adapter_tallas.addAll(lista_tallas);
        tallas.setAdapter(adapter_tallas);
        if(lista_colores != null){
            adapter_colores.clear();
            adapter_colores.addAll(lista_colores);
            colores.setAdapter(adapter_colores);
        }
        fondo_progress.setVisibility(View.GONE);
    }

    /**
     * Works only after sizes and colors have loaded. It adds one unit through agregar_al_carrito
     * with a delta of 1. The badge is written twice here, but valor_compra then sets it to the
     * cart's total units, which is what stays on screen.
     */
    public void mas(){
        if (lista_colores != null && lista_tallas != null) {
            cantidad.setVisibility(View.VISIBLE);
            contador++;
            general.setCantidad_carro(general.getCantidad_carro() + 1);
            cantidad.setText("" + general.getCantidad_carro());
            cantidad.setText("" + contador);
            agregar_al_carrito(posicion_producto, precio, promocion, 1);
            valor_compra();
            cant_detalle.setText("" + contador);
        }
    }

    /**
     * At contador 2, it drops to 1 and passes -1, so an entry of 2 becomes 1. At contador 1, it
     * drops to 0 and passes 0, which removes the entry. At 0, the badge shows "-" and 0 is passed,
     * which removes any matching entry.
     */
    public void menos(){
        if (lista_colores != null && lista_tallas != null) {
            if (contador == 0) {
                cantidad.setText("-");
            } else {
                contador--;
                cantidad.setText("" + contador);
            }
            // The shared unit count is never taken below zero here, and valor_compra recomputes it
            // from the cart afterwards anyway.
            if (general.getCantidad_carro() == 0) {
                cantidad.setText("" + general.getCantidad_carro());
                cantidad.setVisibility(View.INVISIBLE);
            } else {
                general.setCantidad_carro(general.getCantidad_carro() - 1);
                cantidad.setText("" + general.getCantidad_carro());
            }
            if (contador == 0) {
                agregar_al_carrito(posicion_producto, precio, promocion, 0);
            } else agregar_al_carrito(posicion_producto, precio, promocion, -1);
            valor_compra();
            cant_detalle.setText("" + contador);
        }
    }

    /**
     * The colors follow the selected size, so a size whose color list is null leaves none to add;
     * the colors shown before stay on screen.
     */
    public void color_talla(List<TallasVO> lista){
        // The field is set even to null, and mas and menos then do nothing until a size that has
        // colors is chosen.
        lista_colores = lista.get(general.getSel_talla()).getColores();
        if(lista.get(general.getSel_talla()).getColores() != null) {
            adapter_colores.clear();
            adapter_colores.addAll(lista.get(general.getSel_talla()).getColores());
            colores.setAdapter(adapter_colores);
        }
    }

    /**
     * cantidad is a change, not a total: 1 adds a unit, -1 removes one, and 0 deletes the matching
     * entry. A product whose colores is "0" matches on its id alone, while others must also match
     * the chosen size and color ids. Only the first match is changed, after which the loop is
     * stopped.
     */
    public void agregar_al_carrito(int posicion,int precio,int promocion,int cantidad){
        Boolean band = false;
        this.precio = precio;
        this.promocion = Integer.parseInt(lista_productos.get(posicion).getValor_promo());
        bandera_scroll = false;
        fondo1.setVisibility(View.VISIBLE);
        fondo1.setTranslationY(0);
        // apply the promotion percentage to the price
        if(promocion == 0){
            this.promocion = this.precio;
        }else{
            int valor_precio = this.precio;
            this.promocion = (this.promocion * this.precio)/100;
            this.promocion = valor_precio - this.promocion;
        }
        for(int i = 0; i <lista_carrito.size();i++){
            if(lista_productos.get(posicion).getId().equals(lista_carrito.get(i).getId_producto())){
                // The entry is deleted only if it is the same variant, or if the product has no
                // variants.
                if (cantidad == 0) {
                    if(lista_carrito.get(i).getColores().equals("0")){
                        lista_carrito.remove(i);
                        i = lista_carrito.size();
                        band =true;
                    }else {
                        if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())
                                && lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                            lista_carrito.remove(i);
                            i = lista_carrito.size();
                            band = true;
                        }
                    }
                }
                else {
                    // A product without variants keeps "0" ids and "-" placeholders, so its single
                    // entry only gathers the quantity change.
                    if(lista_carrito.get(i).getColores().equals("0")){
                        lista_carrito.get(i).setId_color("0");
                        lista_carrito.get(i).setId_talla("0");
                        lista_carrito.get(i).setColorr("-");
                        lista_carrito.get(i).setColorg("-");
                        lista_carrito.get(i).setColorb("-");
                        lista_carrito.get(i).setTalla("-");
                        cantidad += Integer.parseInt(lista_carrito.get(i).getCantidad());
                        lista_carrito.get(i).setCantidad("" + cantidad);
                        i = lista_carrito.size();
                        band = true;
                    }else {
                        if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())) {
                            // Same size and color: the variant fields are written again from the
                            // current selection, and the change is added to the stored quantity.
                            if (lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                                lista_carrito.get(i).setId_color(lista_colores.get(posicion_color).getId_color());
                                lista_carrito.get(i).setId_talla(lista_tallas.get(posicion_talla).getId_talla());
                                lista_carrito.get(i).setColorr("" + lista_colores.get(posicion_color).getRojo());
                                lista_carrito.get(i).setColorg("" + lista_colores.get(posicion_color).getVerde());
                                lista_carrito.get(i).setColorb("" + lista_colores.get(posicion_color).getAzul());
                                lista_carrito.get(i).setTalla(lista_tallas.get(posicion_talla).getTalla());
                                cantidad += Integer.parseInt(lista_carrito.get(i).getCantidad());
                                lista_carrito.get(i).setCantidad("" + cantidad);
                                i = lista_carrito.size();
                                band = true;
                            } else band = false;
                        } else band = false;
                    }
                }
            }
        }

        // A change of 0 never creates an entry; otherwise a new entry starts with the change as
        // its quantity.
        if (!band && cantidad != 0) {
            CarritoVO carro = new CarritoVO();
            // The client and delivery type ids come from string resources, not from the user's
            // uid.
            carro.setId_cliente(getResources().getString(R.string.id_cliente));
            carro.setId_tipo_entrega(getResources().getString(R.string.id_tipo_entrega));
            carro.setId_direccion("");
            carro.setTelefono("");
            carro.setId_producto(lista_productos.get(posicion).getId());
            carro.setCantidad(""+cantidad);// cantidad de carro
            carro.setNombre(lista_productos.get(posicion).getNombre());
            if(lista_productos.get(posicion).getColores().equals("0")){
                carro.setId_color("0");
                carro.setId_talla("0");
                carro.setColorr("-");
                carro.setColorg("-");
                carro.setColorb("-");
                carro.setTalla("-");
            }else {
                carro.setId_color(lista_colores.get(posicion_color).getId_color());
                carro.setId_talla(lista_tallas.get(posicion_talla).getId_talla());
                carro.setColorr("" + lista_colores.get(posicion_color).getRojo());
                carro.setColorg("" + lista_colores.get(posicion_color).getVerde());
                carro.setColorb("" + lista_colores.get(posicion_color).getAzul());
                carro.setTalla(lista_tallas.get(posicion_talla).getTalla());
            }
            carro.setImagen(lista_productos.get(posicion).getImagen());
            // Precio holds the unit price after the discount, which valor_compra multiplies by the
            // quantity; precio_sin keeps the product's list price.
            carro.setPrecio(""+this.promocion);
            carro.setCategoria(lista_productos.get(posicion).getCategoria());
            carro.setCliente(lista_productos.get(posicion).getCliente());
            carro.setColores(lista_productos.get(posicion).getColores());
            carro.setDescripcion(lista_productos.get(posicion).getDescripcion());
            carro.setDisponible(lista_productos.get(posicion).getDisponible());
            carro.setFecha_creacion(lista_productos.get(posicion).getFecha_creacion());
            carro.setDescripcion_promo(lista_productos.get(posicion).getDescripcion_promo());
            carro.setId_promocion(lista_productos.get(posicion).getId_promocion());
            carro.setValor_promo(lista_productos.get(posicion).getValor_promo());
            carro.setId_producto_promo(lista_productos.get(posicion).getId_producto_promo());
            carro.setFecha_promo(lista_productos.get(posicion).getFecha_promo());
            carro.setEstado_promo(lista_productos.get(posicion).getEstado_promo());
            carro.setLikes(lista_productos.get(posicion).getLikes());
            carro.setPrecio_sin(lista_productos.get(posicion).getPrecio());
            lista_carrito.add(carro);
        }
        // The Singleton is given the list and the totals are redrawn at once, so the bar and the
        // badge match the cart.
        general.setCarrito_productos(lista_carrito);
        valor_compra();
    }

    /**
     * Recomputes everything from the Singleton's cart: for example, 2 × 40000 plus 1 × 15000 gives
     * 3 units and 95000, shown as "$95,000". Each quantity and price must parse as an integer. The
     * total is stored as a string, and the bar is hidden when the cart has no entries.
     */
    public void valor_compra(){
        int valor = 0;
        int cant = 0;
        for(int i=0;i<general.getCarrito_productos().size();i++){
            cant+= Integer.parseInt(general.getCarrito_productos().get(i).getCantidad());
            valor+= Integer.parseInt(general.getCarrito_productos().get(i).getPrecio())* Integer.parseInt(general.getCarrito_productos().get(i).getCantidad());
        }
        general.setTotal_pagar(""+valor);
        valor_compra.setText("$"+formateador.format(valor));
        general.setCantidad_carro(cant);
        cantidad.setText(""+cant);
        if(general.getCarrito_productos().size() == 0)fondo1.setVisibility(View.GONE);
        else fondo1.setVisibility(View.VISIBLE);
    }

    /**
     * Titles come from a string array and icons from the array below by the same index, so the
     * string array must not hold more than six entries. Guests are filtered by exact title text,
     * so a renamed title would show that entry to guests. A new adapter is set on every call.
     */
    public void menu_lateral(){
        NavItms.clear();
        String[] items = getResources().getStringArray(R.array.titleArray);
        int[] icon_items = {R.drawable.ico_inicio,R.drawable.ico_categorias,R.drawable.ico_cuenta,R.drawable.ico_historial,R.drawable.ico_favoritos,R.drawable.ico_llamar};
        for(int i=0; i<items.length; i++)
        {
            // guests don't see the account-only entries
            if(SharedPreferencesManager.getUidUsuario(this).equals("0")){
                if(!items[i].equals("Mi cuenta") && !items[i].equals("Historial de pedidos") && !items[i].equals("Mis favoritos")) {
                    MenuVO sec = new MenuVO();
                    sec.setItem_menu(items[i]);
                    sec.setImagen(icon_items[i]);

                    NavItms.add(sec);
                }
            }else {
                MenuVO sec = new MenuVO();
                sec.setItem_menu(items[i]);
                sec.setImagen(icon_items[i]);

                NavItms.add(sec);
            }
        }
        NavList.setAdapter(new Adapter_Menu_lateral(this, NavItms));
    }

    /**
     * Shows the overlay and styles its box with 8 px rounded corners in the fondo1 color. The
     * spinner is tinted with the text color by MULTIPLY, which combines with the drawable's own
     * colors.
     */
    public void configuracion_progress_bar(){

        fondo_progress.setVisibility(View.VISIBLE);

        RelativeLayout progress = (RelativeLayout)findViewById(R.id.progress);
        ProgressBar progress_bar = (ProgressBar)findViewById(R.id.progressBar);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius( 8 );

        int r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b = Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int r3 = Integer.parseInt(getResources().getString(R.string.texto_r));
        int g3 = Integer.parseInt(getResources().getString(R.string.texto_g));
        int b3 = Integer.parseInt(getResources().getString(R.string.texto_b));

        drawable.setColor(Color.rgb(r,g,b) );
        progress.setBackground(drawable);
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r3,g3,b3), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * true slides the cart bar down by 500 dp over 300 ms, and false brings it back to 0. The
     * guard on the stored state keeps the animation from restarting on each scroll callback.
     */
    private void hideBarrabotones(boolean hide) {
        if(Barrabotones != hide) {
                Barrabotones = hide;
                ObjectAnimatorProxy animator = ObjectAnimatorProxy.ofFloatProxy(fondo1, "translationY", !Barrabotones ? 0 : AndroidUtils.dp(500)).setDuration(300);
                animator.start();
        }
    }


}
