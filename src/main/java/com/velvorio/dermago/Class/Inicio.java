/*
 * Runs the store's home screen: a paged product grid, a detail panel for picking size, color and
 * quantity, a side menu, and a cart bar along the bottom that shows the running total. onCreate
 * binds the views, sets up the push token and asks Servicios for the first page. Servicios is
 * handed this activity, and results come back through the public methods respuesta,
 * listado_tallas, cant_notificaciones, guardartoken and vacio. The cart is one list shared with
 * the Singleton: agregar_al_carrito edits it, and valor_compra recomputes the count and total from
 * it. Paging state (cambio_pagina, band_cargar_mas, band_actualizar) ties the scroll listener to
 * respuesta.
 */
package com.velvorio.dermago.Class;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Adapter.Adapter_Colores;
import com.velvorio.dermago.Adapter.Adapter_Menu_lateral;
import com.velvorio.dermago.Adapter.Adapter_Productos;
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
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick handles every view registered in onCreate and tells them apart by view id, so
 * each new clickable view needs both a setOnClickListener call and a case in that switch.
 */
public class Inicio extends Activity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private ListView NavList;
    /**
     * Rows for the side menu. menu_lateral clears and refills this list on every call, so it never
     * holds duplicates.
     */
    private ArrayList<MenuVO> NavItms = new ArrayList<>();
    private Adapter_Menu_lateral NavAdapter;

    private ImageView menu_lat, buscar2, imgNotf, btn_web, btn_fb, btn_inst;
    private GridView productos;
    private TextView texto1, cantidad, valor_compra, titulo_detalle, ttalla_detalle, tcolor_detalle, tcant_detalle, cant_detalle, t_cargando, textContacto;

    private HorizontalListView colores, tallas;
    private EditText buscar;
    /**
     * After the first respuesta this field refers to the Singleton's product list.
     * posicion_producto and the singleton's detail position index into it.
     */
    private List<ProductosVO> lista_productos = new ArrayList<>();
    /**
     * Colors of the size currently selected. listado_tallas and color_talla replace it, and it can
     * become null when a size has no colors; mas and menos then do nothing.
     */
    private List<ColoresVO> lista_colores = new ArrayList<>();
    /**
     * Sizes of the product open in the detail panel, filled by listado_tallas. posicion_talla
     * indexes into it.
     */
    private List<TallasVO> lista_tallas = new ArrayList<>();
    /**
     * In onCreate this is set to the Singleton's cart list itself, so adding or removing entries
     * here changes the shared cart that valor_compra sums.
     */
    private List<CarritoVO> lista_carrito = new ArrayList<>();

    private Button carrito, mensajes, mas, menos, cerrar;
    private Adapter_Productos adapter_productos;
    private Adapter_Colores adapter_colores;
    private Adapter_Tallas adapter_tallas;
    private RelativeLayout fondo1, fondo_busqueda, fondo_progress, fondo_cerrar, detalle_producto, fondo_menu, fondo_not;
    private Typeface font;


    // tracks the state of TOP
    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;
    private static final int STATE_RETURNING = 2;
    private int mState = STATE_ONSCREEN;
    private int mScrollY;
    private int mMinRawY = 0;
    private int mQuickReturnHeight;

    // for detecting the scroll direction
    private int prevPosition;
    private int prevTop;
    /**
     * Stays false until the first onScroll records a baseline position, so the very first scroll
     * event cannot trigger a hide or show of the bar.
     */
    private boolean scrollUpdated;
    private TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
    /**
     * True while the bottom bar is slid out of view. hideBarrabotones compares against it so the
     * animation runs only when the direction changes.
     */
    private boolean Barrabotones;
    /**
     * Process-wide shared state: cart, user id, token, notification count, paging offset and the
     * selected size and color.
     */
    private Singleton general = Singleton.getInstance();
    private Servicios servicios;
    /**
     * Quantity of the current product, size and color combination shown in the detail panel. It is
     * restored from a matching cart entry when the size or color changes, and mas and menos move
     * it.
     */
    private int contador = 0;
    private Boolean bandera_scroll = true;
    static SwipeRefreshLayout swipeLayout;
    /**
     * Formats whole amounts with grouping, e.g. 1234567 becomes 1,234,567, using the default
     * locale's grouping symbol.
     */
    private DecimalFormat formateador = new DecimalFormat("###,###.##");
    /**
     * cambio_pagina is the item count at which the next page is requested: it starts at 20, one
     * page, and grows by 20 per request. The posicion_ fields are indexes into lista_productos,
     * lista_colores and lista_tallas.
     */
    private int promocion = 0, precio = 0, posicion_producto = 0, posicion_color = 0, posicion_talla = 0, cambio_pagina = 20;
    /**
     * band_cargar_mas allows a page request only while the loaded count equals cambio_pagina.
     * band_actualizar tells respuesta that the list was reloaded in place, so nothing is appended.
     */
    private Boolean band_cargar_mas = true, band_actualizar = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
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
        imgNotf = (ImageView) findViewById(R.id.imgNotf);
        fondo1 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        fondo_progress = (RelativeLayout) findViewById(R.id.fondo_progress);
        fondo_busqueda = (RelativeLayout) findViewById(R.id.relativeLayout2);
        fondo_cerrar = (RelativeLayout) findViewById(R.id.fondo_cerrar);
        detalle_producto = (RelativeLayout) findViewById(R.id.detalle_producto);
        fondo_menu = (RelativeLayout) findViewById(R.id.fondo_menu);
        fondo_not = (RelativeLayout) findViewById(R.id.fondo_not);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        adapter_productos = new Adapter_Productos(this, lista_productos, this);
        adapter_colores = new Adapter_Colores(this, lista_colores);
        adapter_tallas = new Adapter_Tallas(this, lista_tallas);

        adapter_productos.clear();
        detalle_producto.setVisibility(View.GONE);
        imgNotf.setVisibility(View.GONE);

        NavAdapter = new Adapter_Menu_lateral(Inicio.this, NavItms);
        LayoutInflater inflater = Inicio.this.getLayoutInflater();
        // The footer is nested inside the header, so the contact and social buttons scroll as part
        // of the menu's first row. Because of the header, the first real menu item sits at
        // position 1, not 0.
        View header = inflater.inflate(R.layout.header_menulat, null);
        View footer = inflater.inflate(R.layout.footer_menu, null);
        ((ViewGroup) header).addView(footer);
        NavList.addHeaderView(header);

        btn_fb = (ImageView) footer.findViewById(R.id.btn_fb);
        btn_inst = (ImageView) footer.findViewById(R.id.btn_ins);
        btn_web = (ImageView) footer.findViewById(R.id.btn_web);
        textContacto = (TextView) footer.findViewById(R.id.textContacto);

        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
        texto1.setTypeface(font, Typeface.BOLD);
        valor_compra.setTypeface(font, Typeface.BOLD);
        buscar.setTypeface(font);
        titulo_detalle.setTypeface(font, Typeface.BOLD);
        tcolor_detalle.setTypeface(font);
        ttalla_detalle.setTypeface(font);
        tcant_detalle.setTypeface(font);
        cant_detalle.setTypeface(font, Typeface.BOLD);
        cerrar.setTypeface(font, Typeface.BOLD);
        carrito.setTypeface(font, Typeface.BOLD);
        t_cargando.setTypeface(font, Typeface.BOLD);
        textContacto.setTypeface(font);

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

        // Shows the loading overlay. respuesta, listado_tallas and vacio are the calls that hide
        // it again.
        configuracion_progress_bar();

        // Resets the shared page offset, because this screen always starts from the first page.
        general.setCambio_pag_home(0);
        general.setUid(SharedPreferencesManager.getUidUsuario(Inicio.this));
        // From here on lista_carrito and the Singleton's cart are the same list object.
        lista_carrito = general.getCarrito_productos();
        servicios = new Servicios();

        if (Servicios.haveInternet(getApplicationContext()) == true) {
            // The Firebase token is fetched first. When a token is already stored it replaces this
            // one, so only a first run with no stored token ("nada") and a non-null Firebase token
            // registers for push. Example: stored "nada" and a Firebase token that is still null
            // takes the else branch, and the token becomes "nada".
            general.setToken(FirebaseInstanceId.getInstance().getToken());

            if (SharedPreferencesManager.getToken(this).equals("nada") && general.getToken() != null) {
                servicios.ServicioRegistroPush(this, general.getToken(), getResources().getString(R.string.id_tienda));
            } else {
                general.setToken(SharedPreferencesManager.getToken(this));
            }

            fondo_busqueda.setVisibility(View.VISIBLE);
            // Requests the first page, offset "0". The reply arrives through respuesta.
            servicios.ServicioListadoProductos(Inicio.this, getResources().getString(R.string.id_cliente), "0");

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
        }

        // The bottom cart bar shows only when the shared cart already holds entries.
        if (lista_carrito.size() == 0) {
            fondo1.setVisibility(View.GONE);
        } else {
            fondo1.setVisibility(View.VISIBLE);
        }

        productos.setAdapter(adapter_productos);
        setcolor();
        menu_lateral();

        // The keyboard's search action hides the keyboard and runs the same search as the
        // magnifier icon. Other editor actions return false so the default handling still applies.
        buscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(buscar.getWindowToken(), 0);
                    buscar_producto();
                    handled = true;
                }
                return handled;
            }
        });

        NavList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The drawer is closed before any navigation, so it is not left open if this
                // activity stays.
                drawerLayout.closeDrawer(NavList);

                // A count of 7, the header plus six entries, is the full menu of a signed-in user.
                // Otherwise menu_lateral dropped three entries, and the dial entry moves from
                // position 6 to 3. Positions follow the icon order in menu_lateral.
                if (NavList.getCount() == 7) {
                    if (Servicios.haveInternet(getApplicationContext()) == true) {
                        //Redirigir a una actividad dependiendo de la posicion
                        if (position == 1) {
                            // Ya estamos en inicio
                        } else if (position == 2) {
                            // Leaving through the menu finishes this activity, so returning from
                            // the new screen does not land back here.
                            Intent i = new Intent(Inicio.this, Categorias.class);
                            startActivity(i);
                            finish();
                        } else if (position == 3) {
                            Intent i = new Intent(Inicio.this, Cuenta.class);
                            startActivity(i);
                            finish();
                        } else if (position == 4) {
                            Intent i = new Intent(Inicio.this, historialNuevo.class);
                            startActivity(i);
                            finish();
                        } else if (position == 5) {
                            Intent i = new Intent(Inicio.this, Favoritos.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                        centerText(toast.getView());
                        toast.show();
                    }

                    // Dialing sits outside the connectivity check. ACTION_DIAL only opens the
                    // dialer with the number filled in and places no call itself.
                    if (position == 6) {
                        String tel = "" + getString(R.string.telefono);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + tel));
                        startActivity(callIntent);
                    }

                } else {
                    if (Servicios.haveInternet(getApplicationContext()) == true) {
                        //Redirigir a una actividad dependiendo de la posicion

                        if (position == 1) {
                            // Ya estamos en inicio
                        } else if (position == 2) {
                            Intent i = new Intent(Inicio.this, Categorias.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                        centerText(toast.getView());
                        toast.show();
                    }

                    if (position == 3) {
                        String tel = "" + getString(R.string.telefono);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + tel));
                        startActivity(callIntent);
                    }

                }
            }
        });


        // Picking a size marks a size as chosen, which mas requires, loads that size's colors and
        // resets the color to the first one.
        tallas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                general.setBand_sel_talla(true);
                general.setSel_talla(position);
                color_talla(general.getTallas());
                adapter_tallas.notifyDataSetChanged();
                general.setSel_color(0);

                // A different size clears the displayed quantity. The loop below may then restore
                // contador from the cart.
                if (position != posicion_talla) {
                    cant_detalle.setText("0");
                    contador = 0;
                }

                posicion_talla = position;
                posicion_color = 0;

                // Looks for a cart entry with the same product, size and first color, and takes
                // its quantity as contador. Example: an entry for this product in the tapped size
                // and first color with cantidad "3" sets contador to 3. Setting i to the size ends
                // the loop at the first match. This expects lista_colores to have an entry at
                // posicion_color.
                for (int i = 0; i < lista_carrito.size(); i++) {
                    if (lista_productos.get(posicion_producto).getId().equals(lista_carrito.get(i).getId_producto())) {
                        if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())) {
                            if (lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                                contador = Integer.parseInt(lista_carrito.get(i).getCantidad());
                                i = lista_carrito.size();
                            }
                        }
                    }
                }

            }
        });


        // Picking a color keeps the size and reuses the same cart lookup as a size tap, this time
        // with the tapped color.
        colores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                general.setBand_sel_talla(true);
                general.setSel_color(position);
                adapter_colores.notifyDataSetChanged();

                if (position != posicion_color) {
                    cant_detalle.setText("0");
                    contador = 0;
                }

                posicion_color = position;

                for (int i = 0; i < lista_carrito.size(); i++) {
                    if (lista_productos.get(posicion_producto).getId().equals(lista_carrito.get(i).getId_producto())) {
                        if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())) {
                            if (lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                                contador = Integer.parseInt(lista_carrito.get(i).getCantidad());
                                i = lista_carrito.size();
                            }
                        }
                    }
                }
            }
        });


        // Pull-to-refresh waits 4000 ms, then reloads from offset 0 with band_actualizar set, so
        // respuesta refreshes the list instead of appending. The spinner stops as soon as the
        // request is sent, not when the reply arrives.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        general.setPosicion_detalle(0);
                        servicios.ServicioListadoProductos(Inicio.this, getResources().getString(R.string.id_cliente), "0");
                        band_actualizar = true;
                        swipeLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });

        swipeLayout.setColorScheme(R.color.MediumSpringGreen, R.color.DarkTurquoise, R.color.DeepSkyBlue, R.color.DarkCyan);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Turns off the enter transition animation for this activity.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart total and the menu both come from shared state (the Singleton cart and the
        // stored user id), so both are rebuilt each time the screen comes back to the front.
        valor_compra();
        menu_lateral();

        // This requests a new count, but the visibility below uses the value already held in the
        // Singleton. cant_notificaciones applies the new value when it arrives. A count of "-"
        // hides the notification views.
        servicios.ServicioCantidadNotificaciones1(this, getResources().getString(R.string.id_cliente), general.getUid());

        if (general.getCantidad_notificacion().equals("-")) {
            imgNotf.setVisibility(View.GONE);
            mensajes.setVisibility(View.GONE);
            fondo_not.setVisibility(View.GONE);
        } else {
            imgNotf.setVisibility(View.VISIBLE);
            mensajes.setVisibility(View.VISIBLE);
            fondo_not.setVisibility(View.VISIBLE);
        }

        // When the like flag is set, the list is redrawn from the Singleton's products with
        // band_actualizar true, so respuesta does not append them a second time.
        if (general.getCambio_me_gusta() == true) {
            general.setCambio_me_gusta(false);
            band_actualizar = true;
            respuesta(general.getProductosVO());
        }

        general.setBand_detalle(false);
        // Publishes this screen's product list as the shared one.
        general.setProductosVO(lista_productos);
    }

    /**
     * Time of the last back press that got past the detail panel and the drawer. It is static, so
     * it survives recreation of the activity.
     */
    private static long back_pressed;

    @Override
    public void onBackPressed() {

        // Back closes the detail panel first, then the drawer. Only after that does it count
        // toward exiting.
        if (detalle_producto.getVisibility() == View.VISIBLE) {
            detalle_producto.setVisibility(View.GONE);
        } else {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(NavList);
            } else {
                // Two presses within 2000 ms exit. Example: a press at t=10000 shows the toast,
                // and a press at t=11500 passes 12000 > 11500 and exits. super.onBackPressed
                // finishes the activity, and System.exit then ends the whole process.
                if (back_pressed + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                    System.exit(0);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.salir), Toast.LENGTH_LONG);
                    centerText(toast.getView());
                    toast.show();
                }
                back_pressed = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;

        switch (v.getId()) {

            // The bar and the cart button do the same thing. An empty cart only shows a dialog;
            // otherwise the detail panel closes and the cart screen opens.
            case R.id.relativeLayout3:
                if (general.getCantidad_carro() == 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("" + getResources().getString(R.string.app_name));
                    alertDialog.setMessage("" + getResources().getString(R.string.carro_vacio));
                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    alertDialog.show();
                } else {
                    detalle_producto.setVisibility(View.GONE);
                    i = new Intent(Inicio.this, Carrito.class);
                    startActivity(i);
                }
                break;

            case R.id.button:
                if (general.getCantidad_carro() == 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("" + getResources().getString(R.string.app_name));
                    alertDialog.setMessage("" + getResources().getString(R.string.carro_vacio));
                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    detalle_producto.setVisibility(View.GONE);
                    i = new Intent(Inicio.this, Carrito.class);
                    startActivity(i);
                }
                break;

            case R.id.fondo_menu:
                drawerLayout.openDrawer(NavList);
                break;

            case R.id.fondo_not:
                // A uid of "0" means nobody is signed in, so the account screen opens with the
                // extra actividad="not" instead of the notifications.
                if (general.getUid().equals("0")) {
                    i = new Intent(Inicio.this, Tu_cuenta.class);
                    i.putExtra("actividad", "not");
                    startActivity(i);
                } else {
                    i = new Intent(Inicio.this, Notificaciones.class);
                    startActivity(i);
                }
                break;

            case R.id.imageView17:
                drawerLayout.openDrawer(NavList);
                break;

            case R.id.Button2:
                if (general.getUid().equals("0")) {
                    i = new Intent(Inicio.this, Tu_cuenta.class);
                    i.putExtra("actividad", "not");
                    startActivity(i);
                } else {
                    i = new Intent(Inicio.this, Notificaciones.class);
                    startActivity(i);
                }
                break;

            case R.id.fondo_cerrar:
                // Closing the panel clears the size-chosen flag and makes the grid clickable
                // again.
                general.setBand_sel_talla(false);
                productos.setEnabled(true);
                productos.setClickable(true);
                detalle_producto.setVisibility(View.GONE);
                bandera_scroll = true;
                break;

            case R.id.button14:
                menos();
                break;

            case R.id.button13:
                // + works only after a size has been picked in the panel. Without one, a dialog
                // asks for it.
                if (general.getBand_sel_talla() == true) {
                    mas();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("" + getResources().getString(R.string.app_name));
                    alertDialog.setMessage("" + getResources().getString(R.string.sel_talla));
                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                break;

            case R.id.cerrar:
                general.setBand_sel_talla(false);
                productos.setEnabled(true);
                productos.setClickable(true);
                detalle_producto.setVisibility(View.GONE);
                bandera_scroll = true;
                break;

            case R.id.btn_web:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tienda.example/"));
                startActivity(i);
                break;

            case R.id.btn_fb:
                Intent open_app = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/tienda.oficial/"));
                startActivity(open_app);
                break;

            case R.id.btn_ins:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/tienda.oficial/"));
                startActivity(intent);
                break;

            // The magnifier hides the keyboard and searches, the same path as the keyboard's
            // search action.
            case R.id.imageView5:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(buscar.getWindowToken(), 0);
                buscar_producto();

        }

    }

    /**
     * Walks the toast's view tree recursively and centers every TextView it finds. Other leaf
     * views are left as they are.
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

    public void vacio() {
        // Hides the loading overlay and changes nothing else.
        fondo_progress.setVisibility(View.GONE);
    }


    /**
     * Takes a page of products. The list field is pointed at the Singleton's products, which
     * mostrar_detalle and agregar_al_carrito index. On a refresh or a likes update the adapter is
     * only notified. Otherwise the new page is appended.
     */
    public void respuesta(List<ProductosVO> lista) {
        bandera_scroll = true;

        lista_productos = general.getProductosVO();

        if (band_actualizar) {
            band_actualizar = false;
            adapter_productos.notifyDataSetChanged();

        } else {
            adapter_productos.notifyDataSetChanged();
            adapter_productos.addAll(lista);
        }

        productos.setAdapter(adapter_productos);

        // Jumps and scrolls to the Singleton's detail position. Before a page request that
        // position is set to the last item already loaded (e.g. 19 of 20), so the grid stays at
        // the place where paging began.
        productos.setSelection(general.getPosicion_detalle());
        productos.smoothScrollToPosition(general.getPosicion_detalle());
        // The scroll listener is installed again after every page, and each install replaces the
        // previous one.
        deteccionscroll1();
        fondo_progress.setVisibility(View.GONE);
    }

    public void deteccionscroll1() {
        // The listener does two jobs: it slides the bottom bar away while scrolling down and back
        // while scrolling up, and it requests the next page when the end of the loaded items comes
        // into view.
        productos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Direction is tracked only while the bar is not GONE. It is GONE when the cart is
                // empty.
                if (fondo1.getVisibility() != View.GONE) {
                    View topChild = view.getChildAt(0);
                    int newScrollY = 0;
                    boolean isSignificantDelta = false;
                    int topDelta = 0;
                    boolean goingDown = false;

                    if (topChild != null) {
                        newScrollY = topChild.getTop();
                    }

                    // Within the same first item the pixel offset gives the direction, and moves
                    // of 1 px or less are ignored as jitter. Example: prevTop -10 and a new top of
                    // -40 give topDelta 30 and goingDown true. When the first item changes, its
                    // index alone decides.
                    if (prevPosition == firstVisibleItem) {
                        topDelta = prevTop - newScrollY;
                        // going down, topDelta is positive
                        // going up, topDelta is negative
                        goingDown = newScrollY < prevTop;
                        isSignificantDelta = Math.abs(topDelta) > 1;
                    } else {
                        goingDown = firstVisibleItem > prevPosition;
                        isSignificantDelta = true;
                    }

                    if (isSignificantDelta && scrollUpdated == true) {
                        hideBarrabotones(goingDown);
                    }
                    prevPosition = firstVisibleItem;
                    prevTop = newScrollY;
                    scrollUpdated = true;
                }

                if (detalle_producto.getVisibility() == View.VISIBLE) {
                    bandera_scroll = false;
                } else {
                    bandera_scroll = true;
                }

                // More pages are allowed only while the loaded count equals the threshold, i.e.
                // every page so far came back full. Example: a second page of 13 items leaves 33,
                // not 40, so paging stops. It also stays false while a request is in flight,
                // because the threshold has already moved ahead of the count.
                if (cambio_pagina == general.getProductosVO().size()) {
                    band_cargar_mas = true;
                } else {
                    band_cargar_mas = false;
                }


                int lastItem = firstVisibleItem + visibleItemCount;
                // This fires when the item after the last visible one reaches the threshold.
                // Example: with 20 loaded, firstVisibleItem 14 plus 6 visible gives 20, so the
                // threshold moves to 40 and the singleton's page offset becomes the 20 loaded
                // (other screens page with that shared offset too, so it follows this threshold).
                if (lastItem == cambio_pagina && band_cargar_mas) {
                    cambio_pagina = cambio_pagina + 20;
                    general.setCambio_pag_home(cambio_pagina - 20);
                    String pag = "" + general.getCambio_pag_home();

                    servicios = new Servicios(Inicio.this);

                    band_cargar_mas = false;
                    band_actualizar = false;
                    // Remembers the last loaded index so that respuesta scrolls back to it once
                    // the next page arrives.
                    general.setPosicion_detalle(general.getProductosVO().size() - 1);
                    servicios.ServicioListadoProductos(Inicio.this, getResources().getString(R.string.id_cliente), pag);
                }
            }

        });
    }


    public void buscar_producto() {
        bandera_scroll = true;
        // Only a truly empty field is rejected. Text made of spaces is still passed on as a
        // search.
        if (TextUtils.isEmpty(buscar.getText().toString())) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("" + getResources().getString(R.string.app_name));
            alertDialog.setCancelable(false);
            alertDialog.setMessage("" + getResources().getString(R.string.busqueda_vacio));
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();

        } else {
            // Results show in Inicio_Cat, which receives the query under "nombre" and the mode
            // "buscar" under "detalle".
            Intent i = new Intent(Inicio.this, Inicio_Cat.class);
            i.putExtra("nombre", buscar.getText().toString());
            i.putExtra("detalle", "buscar");
            startActivity(i);
        }
    }

    /**
     * Applies the theme from string resources that hold decimal RGB parts (0-255 each); a value
     * that is not an integer makes parseInt throw. The fondo2 color tints the quantity buttons,
     * the count badge and the active notification icon. fondo1 colors the bar, the menu icon and
     * the plain notification icon. The texto color goes to the labels and the cart icon.
     */
    public void setcolor() {
        Drawable mas_ = this.getResources().getDrawable(R.drawable.detalle_btn_mas);
        Drawable menos_ = this.getResources().getDrawable(R.drawable.detalle_btn_menos);
        Drawable fondo_cantidad = this.getResources().getDrawable(R.drawable.inicio_noti_carro);
        Drawable menu = this.getResources().getDrawable(R.drawable.header_btn_menu);
        Drawable noti = this.getResources().getDrawable(R.drawable.header_btn_notificaciones);
        Drawable noti1 = this.getResources().getDrawable(R.drawable.header_btn_notificaciones1);
        Drawable carro = this.getResources().getDrawable(R.drawable.inicio_btn_carro);

        int r = Integer.parseInt(getResources().getString(R.string.fondo2_r));
        int g = Integer.parseInt(getResources().getString(R.string.fondo2_g));
        int b = Integer.parseInt(getResources().getString(R.string.fondo2_b));
        int r1 = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g1 = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b1 = Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int r3 = Integer.parseInt(getResources().getString(R.string.texto_r));
        int g3 = Integer.parseInt(getResources().getString(R.string.texto_g));
        int b3 = Integer.parseInt(getResources().getString(R.string.texto_b));

        // SRC_ATOP paints the color only where the icon is opaque, so each icon keeps its shape
        // and alpha.
        mas_.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        menos_.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        fondo_cantidad.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        carro.setColorFilter(Color.rgb(r3, g3, b3), PorterDuff.Mode.SRC_ATOP);

        mas.setBackground(mas_);
        menos.setBackground(menos_);
        cantidad.setBackground(fondo_cantidad);

        menu.setColorFilter(Color.rgb(r1, g1, b1), PorterDuff.Mode.SRC_ATOP);
        noti.setColorFilter(Color.rgb(r1, g1, b1), PorterDuff.Mode.SRC_ATOP);
        noti1.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);

        menu_lat.setImageDrawable(menu);
        mensajes.setBackground(noti);
        imgNotf.setBackground(noti1);
        fondo1.setBackgroundColor(Color.rgb(r1, g1, b1));
        texto1.setTextColor(Color.rgb(r3, g3, b3));
        valor_compra.setTextColor(Color.rgb(r3, g3, b3));
        carrito.setTextColor(Color.rgb(r3, g3, b3));
        carrito.setBackground(carro);
        t_cargando.setTextColor(Color.rgb(r3, g3, b3));
        imgNotf.setBackground(noti1);
    }

    /**
     * Opens the detail panel and resets its quantity to 0. Colors and sizes are requested for the
     * product at the Singleton's detail position, and the answer comes back through
     * listado_tallas.
     */
    public void mostrar_detalle(int posicion, int precio, int promocion) {
        fondo1.setVisibility(View.VISIBLE);
        fondo1.setTranslationY(0);
        cant_detalle.setText("0");
        detalle_producto.setVisibility(View.VISIBLE);

        servicios = new Servicios();
        servicios.ServicioColores(this, lista_productos.get(general.getPosicion_detalle()).getId());
        bandera_scroll = false;

        posicion_producto = posicion;
        // The discount percentage is read from the product's valor_promo, so it comes from the
        // product rather than from the caller.
        this.promocion = Integer.parseInt(lista_productos.get(posicion).getValor_promo());
        this.precio = precio;

        contador = 0;
        general.setBand_sel_talla(false);

        // Shows the overlay again, and listado_tallas hides it once the sizes arrive.
        configuracion_progress_bar();
    }

    /**
     * Receives a product's sizes, selects the first size and shows that size's colors. The list
     * must have at least one size, because index 0 is read.
     */
    public void listado_tallas(List<TallasVO> lista) {
        lista_tallas.clear();
        lista_tallas = lista;
        general.setTallas(lista);

        general.setSel_talla(0);

        lista_colores = lista_tallas.get(general.getSel_talla()).getColores();
        adapter_tallas.clear();
        adapter_tallas.addAll(lista_tallas);
        tallas.setAdapter(adapter_tallas);

        // Some sizes have no colors, and the color strip is left unchanged for them. The strip
        // shows adapter_colores, the adapter that a color tap redraws.
        if (lista_colores != null) {
            adapter_colores.clear();
            adapter_colores.addAll(lista_colores);
            colores.setAdapter(adapter_colores);
        }
        fondo_progress.setVisibility(View.GONE);
    }


    /**
     * Adds one unit of the selected size and color. Badge texts set here are placeholders:
     * valor_compra finally sets the badge to the cart's total units. Example: with 2 units already
     * in the cart, + makes contador 1, the cart entry grows by one and the badge shows 3.
     */
    public void mas() {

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
     * Removes one unit. contador never drops below 0. If it reaches 0, or already was 0, the
     * matching cart entry is removed; otherwise -1 is added to it. Example: an entry with quantity
     * 2 and contador 2 becomes quantity 1. The next press takes contador to 0 and removes the
     * entry.
     */
    public void menos() {
        if (lista_colores != null && lista_tallas != null) {
            if (contador == 0) {
                cantidad.setText("-");
            } else {
                contador--;
                cantidad.setText("" + contador);
            }

            if (general.getCantidad_carro() == 0) {
                cantidad.setText("" + general.getCantidad_carro());
                cantidad.setVisibility(View.INVISIBLE);

            } else {
                general.setCantidad_carro(general.getCantidad_carro() - 1);
                cantidad.setText("" + general.getCantidad_carro());
            }

            if (contador == 0) {
                agregar_al_carrito(posicion_producto, precio, promocion, 0);
            } else {
                agregar_al_carrito(posicion_producto, precio, promocion, -1);
            }

            valor_compra();

            cant_detalle.setText("" + contador);
        }
    }


    /**
     * The colors follow the selected size: a size without colors leaves none to add (as in
     * listado_tallas). The color strip is replaced only when the size has a list of its own.
     */
    public void color_talla(List<TallasVO> lista) {
        // The field is set even when the size has no colors. lista_colores is then null, and mas
        // and menos stop doing anything until another size is picked.
        lista_colores = lista.get(general.getSel_talla()).getColores();
        if (lista.get(general.getSel_talla()).getColores() != null) {

            adapter_colores.clear();
            adapter_colores.addAll(lista.get(general.getSel_talla()).getColores());
            colores.setAdapter(adapter_colores);
        }
    }

    /**
     * Applies a quantity change to the shared cart. A cantidad of 0 removes the matching entry.
     * Any other value is added to the matching entry's quantity, or creates a new entry when none
     * matches. Entries match by product id alone when the product has no variants (colores "0"),
     * and otherwise by product, size and color together.
     */
    public void agregar_al_carrito(int posicion, int precio, int promocion, int cantidad) {
        Boolean band = false;

        this.precio = precio;
        this.promocion = Integer.parseInt(lista_productos.get(posicion).getValor_promo());
        bandera_scroll = false;
        fondo1.setVisibility(View.VISIBLE);
        fondo1.setTranslationY(0);


        // The argument decides whether a discount applies, and the product's percentage sets its
        // size. Example: precio 50000 and 20 percent give 10000 off, for a unit price of 40000.
        // Integer division truncates: 999 at 15 percent gives 14985/100 = 149 off, so 850. The
        // product of percentage and price must fit in an int.
        if (promocion == 0) {
            this.promocion = this.precio;
        } else {
            int valor_precio = this.precio;
            this.promocion = (this.promocion * this.precio) / 100;
            this.promocion = valor_precio - this.promocion;
        }

        for (int i = 0; i < lista_carrito.size(); i++) {
            if (lista_productos.get(posicion).getId().equals(lista_carrito.get(i).getId_producto())) {

                if (cantidad == 0) {
                    if (lista_carrito.get(i).getColores().equals("0")) {
                        // The loop is left right after remove, so the indices that shifted are
                        // never visited.
                        lista_carrito.remove(i);
                        i = lista_carrito.size();
                        band = true;
                    } else if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla()) && lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                        lista_carrito.remove(i);
                        i = lista_carrito.size();
                        band = true;
                    }

                } else {
                    if (lista_carrito.get(i).getColores().equals("0")) {
                        lista_carrito.get(i).setId_color("0");
                        lista_carrito.get(i).setId_talla("0");
                        lista_carrito.get(i).setColorr("-");
                        lista_carrito.get(i).setColorg("-");
                        lista_carrito.get(i).setColorb("-");
                        lista_carrito.get(i).setTalla("-");
                        // Products without variants keep one entry whose size and color fields are
                        // "0" or "-", and only the quantity grows.
                        cantidad += Integer.parseInt(lista_carrito.get(i).getCantidad());
                        lista_carrito.get(i).setCantidad("" + cantidad);
                        i = lista_carrito.size();
                        band = true;

                    } else if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())) {
                        if (lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                            lista_carrito.get(i).setId_color(lista_colores.get(posicion_color).getId_color());
                            lista_carrito.get(i).setId_talla(lista_tallas.get(posicion_talla).getId_talla());
                            lista_carrito.get(i).setColorr("" + lista_colores.get(posicion_color).getRojo());
                            lista_carrito.get(i).setColorg("" + lista_colores.get(posicion_color).getVerde());
                            lista_carrito.get(i).setColorb("" + lista_colores.get(posicion_color).getAzul());
                            lista_carrito.get(i).setTalla(lista_tallas.get(posicion_talla).getTalla());
                            // For products with variants the quantity is added only when both size
                            // and color match. The entry's size and color fields are written again
                            // with the same values.
                            cantidad += Integer.parseInt(lista_carrito.get(i).getCantidad());
                            lista_carrito.get(i).setCantidad("" + cantidad);
                            i = lista_carrito.size();
                            band = true;
                        } else {
                            band = false;
                        }

                    } else {
                        band = false;
                    }

                }

            }
        }


        // A new entry is created only if nothing matched and the change is not a removal. Its
        // price is the discounted unit price, and precio_sin keeps the list price.
        if (band != true) {

            if (cantidad != 0) {
                CarritoVO carro = new CarritoVO();
                carro.setId_cliente(getResources().getString(R.string.id_cliente));
                carro.setId_tipo_entrega(getResources().getString(R.string.id_tipo_entrega));
                // Delivery address and phone start empty, and the delivery type and client id come
                // from resources.
                carro.setId_direccion("");
                carro.setTelefono("");
                carro.setId_producto(lista_productos.get(posicion).getId());
                carro.setCantidad("" + cantidad);
                carro.setNombre(lista_productos.get(posicion).getNombre());

                if (lista_productos.get(posicion).getColores().equals("0")) {
                    carro.setId_color("0");
                    carro.setId_talla("0");
                    carro.setColorr("-");
                    carro.setColorg("-");
                    carro.setColorb("-");
                    carro.setTalla("-");
                } else {
                    carro.setId_color(lista_colores.get(posicion_color).getId_color());
                    carro.setId_talla(lista_tallas.get(posicion_talla).getId_talla());
                    carro.setColorr("" + lista_colores.get(posicion_color).getRojo());
                    carro.setColorg("" + lista_colores.get(posicion_color).getVerde());
                    carro.setColorb("" + lista_colores.get(posicion_color).getAzul());
                    carro.setTalla(lista_tallas.get(posicion_talla).getTalla());
                }
                carro.setImagen(lista_productos.get(posicion).getImagen());
                carro.setPrecio("" + this.promocion);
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

        }
        // Stores the cart back in the Singleton and refreshes the totals straight away.
        general.setCarrito_productos(lista_carrito);
        valor_compra();
    }

    /**
     * Recomputes the units and the amount from the shared cart. Quantities and prices are stored
     * as strings and must parse as integers. Example: entries (2, "40000") and (1, "15000") give 3
     * units and 95000, shown as $95,000. Both results are also saved to the Singleton, and the bar
     * is hidden when the cart is empty.
     */
    public void valor_compra() {
        int valor = 0;
        int cant = 0;

        for (int i = 0; i < general.getCarrito_productos().size(); i++) {
            cant += Integer.parseInt(general.getCarrito_productos().get(i).getCantidad());
            valor += (Integer.parseInt(general.getCarrito_productos().get(i).getCantidad()) * Integer.parseInt(general.getCarrito_productos().get(i).getPrecio()));
        }

        general.setTotal_pagar("" + valor);

        valor_compra.setText("$" + formateador.format(valor));
        general.setCantidad_carro(cant);
        cantidad.setText("" + cant);

        if (general.getCarrito_productos().size() == 0) {
            fondo1.setVisibility(View.GONE);
        } else {
            fondo1.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds the side menu from the titleArray strings. Each title at index i takes the icon at
     * index i, so titleArray must list titles in the same order as icon_items and have no more
     * than six entries.
     */
    public void menu_lateral() {
        {
            NavItms.clear();
            String[] items = getResources().getStringArray(R.array.titleArray);
            int icon_items[] = {R.drawable.ico_inicio, R.drawable.ico_categorias, R.drawable.ico_cuenta, R.drawable.ico_historial, R.drawable.ico_favoritos, R.drawable.ico_llamar};
            for (int i = 0; i < items.length; i++) {

                // With no signed-in user (stored uid "0") three entries are left out by their
                // exact titles, so a change to those strings changes what guests see.
                if (SharedPreferencesManager.getUidUsuario(this).equals("0")) { //Si no hay usuario que no devuelva esas opciones

                    if (items[i].equals("Mi cuenta") || items[i].equals("Historial de pedidos") || items[i].equals("Mis favoritos")) {

                    } else {
                        MenuVO sec = new MenuVO();
                        sec.setItem_menu(items[i]);
                        sec.setImagen(icon_items[i]);
                        NavItms.add(sec);
                    }
                } else { //Si hay me trae todoo
                    MenuVO sec = new MenuVO();
                    sec.setItem_menu(items[i]);
                    sec.setImagen(icon_items[i]);
                    NavItms.add(sec);
                }
            }
        }
        // A fresh adapter is set on every call, so a rebuilt list shows without a separate notify.
        NavList.setAdapter(new Adapter_Menu_lateral(Inicio.this, NavItms));
    }

    public void guardartoken(String token) {
        // Saves the token that onCreate compares with "nada" to decide whether to register for
        // push again.
        SharedPreferencesManager.setToken(this, token);
    }

    public void cant_notificaciones(String cant) {
        // Stores the count and updates the notification views at once. "-" hides all three.
        general.setCantidad_notificacion(cant);
        if (general.getCantidad_notificacion().equals("-")) {
            imgNotf.setVisibility(View.GONE);
            mensajes.setVisibility(View.GONE);
            fondo_not.setVisibility(View.GONE);
        } else {
            imgNotf.setVisibility(View.VISIBLE);
            mensajes.setVisibility(View.VISIBLE);
            fondo_not.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading overlay and styles it: a box with rounded corners in the fondo1 color, and
     * a spinner whose colors are multiplied by the texto color. MULTIPLY scales each channel, so a
     * white spinner takes the color exactly.
     */
    public void configuracion_progress_bar() {
        fondo_progress.setVisibility(View.VISIBLE);
        RelativeLayout progress = (RelativeLayout) findViewById(R.id.progress);
        ProgressBar progress_bar = (ProgressBar) findViewById(R.id.progressBar);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);

        int r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b = Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int r3 = Integer.parseInt(getResources().getString(R.string.texto_r));
        int g3 = Integer.parseInt(getResources().getString(R.string.texto_g));
        int b3 = Integer.parseInt(getResources().getString(R.string.texto_b));

        drawable.setColor(Color.rgb(r, g, b));
        progress.setBackground(drawable);
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r3, g3, b3), android.graphics.PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Slides the bottom bar down by 500 dp or back to 0 over 300 ms. The guard keeps repeated
     * scroll events in the same direction from restarting the animation.
     */
    private void hideBarrabotones(boolean hide) {
        if (Barrabotones != hide) {
            Barrabotones = hide;
            ObjectAnimatorProxy animator =
                    ObjectAnimatorProxy.ofFloatProxy(fondo1, "translationY", Barrabotones ? AndroidUtils.dp(500.0F) : 0.0F).setDuration(300);
            animator.start();
        }
    }
}
