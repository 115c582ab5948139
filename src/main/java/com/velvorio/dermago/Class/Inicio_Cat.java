/*
 * Shows a grid of products for one category or for a search phrase, and adds chosen units of a
 * product, size and color to a shared cart. Listings are requested through Servicios, which calls
 * back into respuesta, vacio, vacio_busqueda and listado_tallas; respuesta replaces, appends to or
 * only refreshes the grid according to the band_* flags set just before each request. The
 * Singleton instance holds the state shared with other screens: the cart list and its item count,
 * the page offset, the detail position, the size and color selections, and the user id. A detail
 * panel over the grid edits the cart entry for the chosen size and color, and valor_compra
 * recomputes the total and count shown in the bottom cart bar after every change. Scrolling the
 * grid loads further pages of 20 and slides the cart bar out of view or back in.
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
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Adapter.Adapter_Colores;
import com.velvorio.dermago.Adapter.Adapter_ProdCat;
import com.velvorio.dermago.Adapter.Adapter_Tallas;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.AndroidUtils;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.ColoresVO;
import com.velvorio.dermago.Utils.HorizontalListView;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.Utils.TallasVO;
import com.velvorio.dermago.animacion.ObjectAnimatorProxy;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs in one of two modes fixed by the "detalle" extra: category listing or free-text search,
 * each paged from offset "0".
 */
public class Inicio_Cat extends Activity implements View.OnClickListener {

    /**
     * True while the cart bar fondo1 is slid off screen; hideBarrabotones starts an animation only
     * when asked for the other state, so repeated scroll callbacks in one direction start nothing
     * new.
     */
    private boolean Barrabotones;
    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;
    private static final int STATE_RETURNING = 2;

// variables de diseño
    private TextView texto1;
    private TextView texto_titulo;
    private TextView titulo_detalle;
    private TextView tcolor_detalle;
    private TextView ttalla_detalle;
    private TextView tcant_detalle;
    private TextView cant_detalle;
    private TextView t_cargando;
    private TextView cantidad;
    private TextView valor_compra;
    private ImageView buscar2;
    private EditText buscar;
    private Button carrito;
    private Button mas;
    private Button menos;
    private Button cerrar;

// fondos
    private RelativeLayout fondo_busqueda;
    private RelativeLayout fondo_titulo;
    private RelativeLayout fondo1;
    private RelativeLayout fondo_progress;
    private RelativeLayout detalle_producto;
    private RelativeLayout fondo_cerrar;

//listview
    private HorizontalListView tallas;
    private HorizontalListView colores;
    private GridView productos;

//adaptadores
    private Adapter_ProdCat adapter_productos;
    private Adapter_Colores adapter_colores;
    private Adapter_Tallas adapter_tallas;

//Clases varias
    private Bundle data;
    private Typeface font;
    private Servicios servicios;
    private List<ProductosVO> lista_productos = new ArrayList<ProductosVO>();
    private List<ColoresVO> lista_colores = new ArrayList<ColoresVO>();
    private List<TallasVO> lista_tallas = new ArrayList<TallasVO>();
    SwipeRefreshLayout swipeLayout;
    private List<CarritoVO> lista_carrito = new ArrayList<CarritoVO>();
    private int mState = STATE_ONSCREEN;
    private int mScrollY;
    private int mMinRawY = 0;
    private TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
    private Singleton general = Singleton.getInstance();
    /**
     * Units of the current product in the open detail panel for the chosen size and color; it is
     * loaded from the matching cart entry when there is one and never goes below 0 in menos.
     */
    private int contador = 0;
    /**
     * Written as false while the detail panel is open and true otherwise; the scroll listener
     * recomputes it from the panel's visibility on every callback.
     */
    private Boolean bandera_scroll = true;
    /**
     * Groups thousands and keeps up to two decimals, so 34000 prints as 34,000 with the default
     * locale's separators.
     */
    private DecimalFormat formateador = new DecimalFormat("###,###.##");
    /**
     * precio is the list price passed to mostrar_detalle; promocion holds the discount percentage
     * until agregar_al_carrito overwrites it with the unit price charged. cambio_pagina is the
     * item count a full next page would reach: 20, then 40, and so on.
     */
    private int promocion = 0, precio = 0, posicion_producto = 0, posicion_color = 0, posicion_talla = 0, cambio_pagina = 20;
    /**
     * First visible grid position and its child's top offset from the previous scroll callback,
     * used to tell the scroll direction.
     */
    private int prevPosition;
    private int prevTop;
    /**
     * False until the first scroll callback has stored prevPosition and prevTop, so the first
     * callback never hides the cart bar on stale values.
     */
    private boolean scrollUpdated;
    private int mQuickReturnHeight;
    /**
     * Modes read by respuesta: band_actualizar makes it only redraw the grid, band_busqueda makes
     * it clear the grid before adding the new rows; band_cargar_mas allows one page request per
     * full page.
     */
    private Boolean band_cargar_mas = true, band_actualizar = false, band_busqueda = false;
    /**
     * "categoria" selects the category service for first load, refresh and paging; any other value
     * selects the search service with palabra_busqueda.
     */
    private String bandera_servicio, palabra_busqueda = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio_cat);

        texto1 = (TextView) findViewById(R.id.textView);
        texto_titulo = (TextView) findViewById(R.id.textView5);
        cantidad = (TextView) findViewById(R.id.cantidad);
        valor_compra = (TextView) findViewById(R.id.textView2);
        titulo_detalle = (TextView) findViewById(R.id.textView43);
        tcolor_detalle = (TextView) findViewById(R.id.textView44);
        ttalla_detalle = (TextView) findViewById(R.id.textView45);
        tcant_detalle = (TextView) findViewById(R.id.textView46);
        cant_detalle = (TextView) findViewById(R.id.textView47);
        t_cargando = (TextView) findViewById(R.id.textView88);

        carrito = (Button) findViewById(R.id.button);
        mas = (Button) findViewById(R.id.button13);
        menos = (Button) findViewById(R.id.button14);
        cerrar = (Button) findViewById(R.id.cerrar);
        buscar2 = (ImageView) findViewById(R.id.imageView5);

        buscar = (EditText) findViewById(R.id.editText);

        productos = (GridView) findViewById(R.id.gridViewCustom);
        tallas = (HorizontalListView) findViewById(R.id.listView3);
        colores = (HorizontalListView) findViewById(R.id.listView2);

        fondo1 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        fondo_busqueda = (RelativeLayout) findViewById(R.id.relativeLayout2);
        fondo_titulo = (RelativeLayout) findViewById(R.id.relativeLayout7);
        fondo_progress = (RelativeLayout) findViewById(R.id.fondo_progress);
        fondo_cerrar = (RelativeLayout) findViewById(R.id.fondo_cerrar);

        detalle_producto = (RelativeLayout) findViewById(R.id.detalle_producto);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // The activity passes itself to the product adapter, giving grid items a way to call back
        // into it, for example mostrar_detalle.
        adapter_productos = new Adapter_ProdCat(Inicio_Cat.this, lista_productos, this);
        adapter_colores = new Adapter_Colores(Inicio_Cat.this, lista_colores);
        adapter_tallas = new Adapter_Tallas(Inicio_Cat.this, lista_tallas);

        // The detail panel starts hidden; it is shown only by mostrar_detalle.
        detalle_producto.setVisibility(View.GONE);
        adapter_productos.clear();


        mas.setOnClickListener(this);
        menos.setOnClickListener(this);
        fondo_cerrar.setOnClickListener(this);
        carrito.setOnClickListener(this);
        fondo1.setOnClickListener(this);
        cerrar.setOnClickListener(this);
        buscar2.setOnClickListener(this);

        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
        texto1.setTypeface(font, Typeface.BOLD);
        valor_compra.setTypeface(font, Typeface.BOLD);
        titulo_detalle.setTypeface(font,Typeface.BOLD);
        tcolor_detalle.setTypeface(font);
        ttalla_detalle.setTypeface(font);
        tcant_detalle.setTypeface(font);
        cant_detalle.setTypeface(font, Typeface.BOLD);
        texto_titulo.setTypeface(font, Typeface.BOLD);
        buscar.setTypeface(font);
        cerrar.setTypeface(font, Typeface.BOLD);
        carrito.setTypeface(font, Typeface.BOLD);
        t_cargando.setTypeface(font, Typeface.BOLD);


        // Resets the shared paging state for this screen: first item selected, page offset 0, and
        // no detail screen open.
        general.setPosicion_detalle(0);
        general.setCambio_pag_home(0);
        general.setBand_detalle(false);
        general.setUid(SharedPreferencesManager.getUidUsuario(Inicio_Cat.this));
        // lista_carrito is the Singleton's cart list, and agregar_al_carrito writes it back there
        // after each change.
        lista_carrito = general.getCarrito_productos();

        // "nombre" serves as both the category title and the search phrase, so a search screen
        // opens with the field already filled in.
        data = super.getIntent().getExtras();
        if (data != null) {
            bandera_servicio = data.getString("detalle");
            texto_titulo.setText(data.getString("nombre"));
            buscar.setText(data.getString("nombre"));
            palabra_busqueda = data.getString("nombre");
        }

        // Without a connection no request is sent and the progress overlay from
        // configuracion_progress_bar stays visible; the toast text is centered by walking its view
        // tree.
        if (Servicios.haveInternet(getApplicationContext())) {
            if (bandera_servicio.equals("categoria")) {
                fondo_busqueda.setVisibility(View.GONE);
                fondo_titulo.setVisibility(View.VISIBLE);
                band_busqueda = false;
                servicios = new Servicios(Inicio_Cat.this);
                // Offset "0" asks for the first page; later pages pass the running offset kept in
                // the Singleton.
                servicios.ServicioListProdCateg(Inicio_Cat.this, general.getCategoria_sel(), "0", general.getUid(), getResources().getString(R.string.id_tienda));
            } else {
                // Set so that respuesta clears the grid before adding the search results.
                band_busqueda = true;
                fondo_busqueda.setVisibility(View.VISIBLE);
                fondo_titulo.setVisibility(View.GONE);
                servicios = new Servicios(Inicio_Cat.this);
                servicios.ServicioListProdBusqueda(Inicio_Cat.this, palabra_busqueda.trim(), "0", general.getUid(), getResources().getString(R.string.id_tienda));
            }
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
        }

        // The cart bar appears only when the shared cart already holds entries from an earlier
        // screen.
        if (lista_carrito.size() == 0) {
            fondo1.setVisibility(View.GONE);
        } else {
            fondo1.setVisibility(View.VISIBLE);
        }

        productos.setAdapter(adapter_productos);
        setcolor();

        // Choosing a size reloads that size's colors and resets the color choice to index 0. The
        // quantity counter goes back to 0 only when the size or color actually changes.
        tallas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                general.setBand_sel_talla(true);
                general.setSel_talla(position);
                color_talla(general.getTallas());
                adapter_tallas.notifyDataSetChanged();
                general.setSel_color(0);
                if (position != posicion_talla || posicion_color != 0) {
                    cant_detalle.setText("0");
                    contador = 0;
                }
                posicion_talla = position;
                posicion_color = 0;

                // Restores the counter from a cart entry matching product, size and color; setting
                // i to the size ends the loop at the first match.
                for (int i = 0; i < lista_carrito.size(); i++) {
                    if (lista_productos.get(posicion_producto).getId().equals(lista_carrito.get(i).getId_producto()) &&
                            lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla()) &&
                            lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                        contador = Integer.parseInt(lista_carrito.get(i).getCantidad());
                        cant_detalle.setText("" + contador);
                        i = lista_carrito.size();
                    }
                }
            }
        });

        colores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a color also counts as a size choice, which mas needs before it adds a
                // unit.
                general.setBand_sel_talla(true);
                general.setSel_color(position);
                adapter_colores.notifyDataSetChanged();

                // The counter is cleared only when the color actually changes; the loop below then
                // restores it from a matching cart entry.
                if (position != posicion_color) {
                    cant_detalle.setText("0");
                    contador = 0;
                }
                posicion_color = position;
                for (int i = 0; i < lista_carrito.size(); i++) {
                    if (lista_productos.get(posicion_producto).getId().equals(lista_carrito.get(i).getId_producto()) &&
                            lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla()) &&
                            lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                        contador = Integer.parseInt(lista_carrito.get(i).getCantidad());
                        cant_detalle.setText("" + contador);
                        i = lista_carrito.size();
                    }
                }
            }
        });

        buscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; for any other action false is
                // returned, so the keyboard keeps its default handling.
                boolean complete = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(buscar.getWindowToken(), 0);
                    band_actualizar = false;
                    buscar_producto();
                    complete = true;
                }


                return complete;
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // After a 4000 ms delay the first page is requested again; band_actualizar makes
                // respuesta redraw instead of appending the rows, and the spinner is stopped right
                // after the request is sent.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        general.setPosicion_detalle(0);
                        band_actualizar = true;
                        servicios = new Servicios(Inicio_Cat.this);
                        if (bandera_servicio.equals("categoria")) {
                            servicios.ServicioListProdCateg(Inicio_Cat.this, general.getCategoria_sel(), "0", general.getUid(), getResources().getString(R.string.id_tienda));
                        } else {
                            servicios.ServicioListProdBusqueda(Inicio_Cat.this, palabra_busqueda, "0", general.getUid(), getResources().getString(R.string.id_tienda));
                        }
                        swipeLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });

        // Colors cycle in the pull-to-refresh spinner.
        swipeLayout.setColorScheme(
                R.color.MediumSpringGreen, R.color.DarkTurquoise, R.color.DeepSkyBlue, R.color.DarkCyan);

        // Shows the tinted loading overlay until respuesta, vacio or vacio_busqueda hides it.
        configuracion_progress_bar();
    }

    /**
     * Runs on return from other screens, so the cart bar total reflects changes made in Carrito or
     * elsewhere.
     */
    public void onResume() {
        super.onResume();
        valor_compra();
        // When a like changed on another screen, the stored listing is redrawn in refresh mode, so
        // its rows are not appended a second time.
        if (general.getCambio_me_gusta() == true) {
            general.setCambio_me_gusta(false);
            band_actualizar = true;
            respuesta(general.getProductosVO());
        }
        general.setBand_detalle(false);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cart bar and the cart button behave alike: an empty cart gives a dialog,
            // otherwise the detail panel closes and the Carrito screen opens.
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
                    Intent i = new Intent(this, Carrito.class);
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
                    Intent i = new Intent(this, Carrito.class);
                    startActivity(i);
                }
                break;

            // Both close controls hide the detail panel, make the grid usable again and clear the
            // size choice, so the plus button asks for a size again on the next product.
            case R.id.fondo_cerrar:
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
                // Adding a unit needs a size or color chosen in the panel first; otherwise a
                // dialog asks for one.
                if (general.getBand_sel_talla()) {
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

            case R.id.imageView5:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(buscar.getWindowToken(), 0);
                buscar_producto();
                break;
        }
    }


    /**
     * Walks the view tree recursively and centers every TextView it finds; views of other kinds
     * are left alone.
     */
    void centerText(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int n = group.getChildCount();
            for (int i = 0; i < n; i++) {
                centerText(group.getChildAt(i));
            }
        }
    }

    /**
     * Called when a listing comes back empty; only the loading overlay is hidden and the grid
     * keeps its rows.
     */
    public void vacio() {
        fondo_progress.setVisibility(View.GONE);
    }

    /**
     * Handles a returned page in one of three ways: a refresh only redraws, a new search clears
     * the grid and adds the rows, and first loads or further pages add the rows at the end. The
     * grid then scrolls to the Singleton's detail position, the scroll listener is attached again
     * and the overlay is hidden.
     */
    public void respuesta(List<ProductosVO> lista) {
        bandera_scroll = true;

        // Points the field at the Singleton's product list, which the detail and cart code index
        // by grid position.
        lista_productos = general.getProductosVO();

        if (band_actualizar == true) {
            band_actualizar = false;
            adapter_productos.notifyDataSetChanged();
        } else {
            // The flag is used once and cleared, so later pages of the same search are appended.
            if (band_busqueda == true) {
                band_busqueda = false;
                adapter_productos.clear();
            }

            adapter_productos.addAll(lista);
            adapter_productos.notifyDataSetChanged();
        }

        productos.setAdapter(adapter_productos);

        // For a further page this is the last item before the request, as set in the scroll
        // listener, so the view stays where the user was.
        productos.setSelection(general.getPosicion_detalle());
        productos.smoothScrollToPosition(general.getPosicion_detalle());

        deteccionscroll1();

        fondo_progress.setVisibility(View.GONE);
    }


    /**
     * Attaches one listener that does three jobs: enabling pull-to-refresh only at the top,
     * sliding the cart bar by scroll direction, and asking for the next page when the last loaded
     * item comes into view.
     */
    public void deteccionscroll1() {
        productos.setOnScrollListener(new AbsListView.OnScrollListener() {

            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no children the position stays 0, so pull-to-refresh stays enabled on an
                // empty grid.
                int scrollPosition = 0;
                if (productos != null && productos.getChildCount() != 0) {
                    scrollPosition = productos.getChildAt(0).getTop();
                }
                swipeLayout.setEnabled(scrollPosition >= 0);


                // The slide is tracked only while the cart bar is not gone, that is while the cart
                // has entries.
                if (fondo1.getVisibility() != View.GONE) {
                    View currentFirstChild = view.getChildAt(0);
                    int newScrollY = 0;
                    if (currentFirstChild != null) {
                        newScrollY = currentFirstChild.getTop();
                    }
                    boolean isSignificantDelta = false;
                    boolean scrollDirectionKnown = true;
                    // A larger first visible position means scrolling down. On the same position,
                    // a top offset change of more than 1 pixel decides it: a top that moved from
                    // -40 to -60 means down; a change of 1 pixel or less leaves the direction
                    // unknown and the bar unchanged.
                    boolean scrollingDown = firstVisibleItem > prevPosition;
                    if (prevPosition == firstVisibleItem) {
                        final int topDelta = prevTop - newScrollY;
                        isSignificantDelta = Math.abs(topDelta) > 1;
                        if (isSignificantDelta) {
                            scrollingDown = newScrollY < prevTop;
                        }
                        scrollDirectionKnown = isSignificantDelta;
                    }
                    if (scrollDirectionKnown && scrollUpdated) {
                        hideBarrabotones(scrollingDown);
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
                // More pages are asked for only while the loaded count equals cambio_pagina, i.e.
                // every page so far came back full; a short page, such as 17 of 20, stops paging.
                if (cambio_pagina == general.getProductosVO().size()) {
                    band_cargar_mas = true;
                } else {
                    band_cargar_mas = false;
                }
                final int lastItem = firstVisibleItem + visibleItemCount;

                // With 20 items loaded, first visible 14 and 6 visible, lastItem is 20: the
                // threshold becomes 40 and offset "20" is requested. band_cargar_mas is cleared
                // first so further callbacks before the reply request nothing.
                if (lastItem == cambio_pagina && band_cargar_mas == true) {
                    cambio_pagina = cambio_pagina + 20;
                    general.setCambio_pag_home(general.getCambio_pag_home() + 20);
                    String pag = "" + general.getCambio_pag_home();
                    servicios = new Servicios(Inicio_Cat.this);
                    band_cargar_mas = false;
                    band_actualizar = false;
                    // Stores the last loaded item so respuesta scrolls back to it once the new
                    // page is added.
                    general.setPosicion_detalle(general.getProductosVO().size() - 1);
                    if (bandera_servicio.equals("categoria")) {
                        servicios.ServicioListProdCateg(Inicio_Cat.this, general.getCategoria_sel(), pag, general.getUid(), getResources().getString(R.string.id_tienda));
                    } else {
                        servicios.ServicioListProdBusqueda(Inicio_Cat.this, palabra_busqueda.trim(), pag, general.getUid(), getResources().getString(R.string.id_tienda));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    /**
     * Tints the detail buttons, the cart badge and the bars with three color triples, each channel
     * read from a string resource as a decimal integer.
     */
    public void setcolor() {
        Drawable mas_;
        Drawable menos_;
        Drawable fondo_cantidad;
        Drawable carro;

        mas_ = getResources().getDrawable(R.drawable.detalle_btn_mas);
        menos_ = getResources().getDrawable(R.drawable.detalle_btn_menos);
        fondo_cantidad = getResources().getDrawable(R.drawable.inicio_noti_carro);
        carro = getResources().getDrawable(R.drawable.inicio_btn_carro);


        int r, g, b, r1, g1, b1, r_t, g_t, b_t;

        r = Integer.parseInt(getResources().getString(R.string.fondo2_r));
        g = Integer.parseInt(getResources().getString(R.string.fondo2_g));
        b = Integer.parseInt(getResources().getString(R.string.fondo2_b));

        r1 = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        g1 = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        b1 = Integer.parseInt(getResources().getString(R.string.fondo1_b));

        r_t = Integer.parseInt(getResources().getString(R.string.texto_r));
        g_t = Integer.parseInt(getResources().getString(R.string.texto_g));
        b_t = Integer.parseInt(getResources().getString(R.string.texto_b));

        // SRC_ATOP draws the color only over the drawable's opaque pixels, so the button shapes
        // keep their outline.
        mas_.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        menos_.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        fondo_cantidad.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        carro.setColorFilter(Color.rgb(r_t, g_t, b_t), PorterDuff.Mode.SRC_ATOP);


        mas.setBackground(mas_);
        menos.setBackground(menos_);
        cantidad.setBackground(fondo_cantidad);
        fondo1.setBackgroundColor(Color.rgb(r1, g1, b1));
        fondo_titulo.setBackgroundColor(Color.rgb(r1, g1, b1));

        texto_titulo.setTextColor(Color.rgb(r_t, g_t, b_t));
        texto1.setTextColor(Color.rgb(r_t, g_t, b_t));
        valor_compra.setTextColor(Color.rgb(r_t, g_t, b_t));
        carrito.setTextColor(Color.rgb(r_t, g_t, b_t));
        t_cargando.setTextColor(Color.rgb(r_t, g_t, b_t));

    }


    /**
     * Opens the detail panel for the product at posicion, shows the cart bar at its resting place,
     * asks the service for that product's sizes and colors, and resets the counter and the size
     * choice; the grid's scroll flag is cleared while the panel is open.
     */
    public void mostrar_detalle(int posicion, int precio, int promocion) {

        fondo1.setVisibility(View.VISIBLE);
        fondo1.setTranslationY(0);
        cant_detalle.setText("0");
        detalle_producto.setVisibility(View.VISIBLE);
        servicios = new Servicios();
        // The product id is read at the Singleton's detail position; the sizes and colors come
        // back through listado_tallas.
        servicios.ServicioColores3(Inicio_Cat.this, lista_productos.get(general.getPosicion_detalle()).getId());
        bandera_scroll = false;
        posicion_producto = posicion;
        // Reads the product's discount percentage; agregar_al_carrito turns it into a unit price.
        this.promocion = Integer.parseInt(lista_productos.get(posicion).getValor_promo());
        this.precio = precio;
        contador = 0;
        general.setBand_sel_talla(false);
    }


    /**
     * Callback with the product's sizes: the first size becomes the selection and its colors fill
     * the color strip. The list must hold at least one size, as index 0 is read; a first size with
     * no color list leaves the strip as it was.
     */
    public void listado_tallas(List<TallasVO> lista) {
        lista_tallas.clear();
        lista_tallas = lista;
        general.setTallas(lista);
        general.setSel_talla(0);
        posicion_talla = 0;
        lista_colores = lista_tallas.get(general.getSel_talla()).getColores();

        adapter_tallas.clear();
        adapter_tallas.addAll(lista_tallas);
        tallas.setAdapter(adapter_tallas);

        if (lista_colores != null) {
            colores.setAdapter(new Adapter_Colores(Inicio_Cat.this, lista_colores));
        }
    }

    /**
     * Adds one unit of the current product, size and color, but only once both sizes and colors
     * are loaded. The shared count is raised here, and valor_compra then recounts it from the
     * cart, so the badge always ends on the cart's real count.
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
     * Takes one unit off the current selection. When the counter reaches 0 the cart entry is
     * removed by passing 0; otherwise -1 lowers the entry's quantity: an entry of 3 becomes 2, and
     * an entry of 1 is removed. valor_compra recounts the badge and total from the cart
     * afterwards.
     */
    public void menos() {
        if (lista_colores != null && lista_tallas != null) {
            // At 0 the counter stays 0 and the badge shows "-".
            if (contador == 0) {
                cantidad.setText("-");
            } else {
                contador--;
                cantidad.setText("" + contador);
            }
            // The shared count is lowered only while above 0; valor_compra overwrites it from the
            // cart right after.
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
     * Shows the colors of the currently selected size. A size without colors has none to add; the
     * colors shown before stay on screen.
     */
    public void color_talla(List<TallasVO> lista) {

        // lista_colores is replaced even when this size has none, so mas and menos do nothing
        // until a size with colors is chosen.
        lista_colores = lista.get(general.getSel_talla()).getColores();
        if (lista.get(general.getSel_talla()).getColores() != null) {
            adapter_colores.clear();
            adapter_colores.addAll(lista.get(general.getSel_talla()).getColores());
            colores.setAdapter(adapter_colores);
        }
    }

    /**
     * Applies a change of cantidad units (1, -1, or 0 for remove) to the cart entry for the
     * product at posicion and the current size and color, creating an entry when none matches and
     * the change is not 0. It then writes the cart back to the Singleton and recomputes the
     * totals.
     */
    public void agregar_al_carrito(int posicion, int precio, int promocion, int cantidad) {
        Boolean band = false;
        this.precio = precio;
        this.promocion = Integer.parseInt(lista_productos.get(posicion).getValor_promo());
        bandera_scroll = false;
        fondo1.setVisibility(View.VISIBLE);
        fondo1.setTranslationY(0);
        // Computes the unit price to store: with a zero promocion argument it is the list price;
        // otherwise the product's percentage is taken off, so a price of 50000 with 20 gives 50000
        // - 20*50000/100 = 40000, using integer division.
        if (promocion == 0) {
            this.promocion = this.precio;
        } else {
            promocion = this.precio;
            this.promocion = this.promocion * this.precio / 100;
            this.promocion = promocion - this.promocion;
        }

        // Only entries for the same product are checked; setting i to the size stops the loop
        // after the first entry that is changed or removed.
        for (int i = 0; i < lista_carrito.size(); i++) {
            if (lista_productos.get(posicion).getId().equals(lista_carrito.get(i).getId_producto())) {
                // For a removal, a product without color variants ("0") drops its single entry;
                // otherwise only the entry with the same size and color is dropped.
                if (cantidad == 0) {
                    if (lista_carrito.get(i).getColores().equals("0")) {
                        lista_carrito.remove(i);
                        i = lista_carrito.size();
                        band = true;
                    } else if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla()) &&
                            lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                        lista_carrito.remove(i);
                        i = lista_carrito.size();
                        band = true;
                    }
                } else {
                    // A product without variants has one entry per product: its size and color are
                    // kept as "0" and "-", and the change is added to its quantity.
                    if (lista_carrito.get(i).getColores().equals("0")) {
                        lista_carrito.get(i).setId_color("0");
                        lista_carrito.get(i).setId_talla("0");
                        lista_carrito.get(i).setColorr("-");
                        lista_carrito.get(i).setColorg("-");
                        lista_carrito.get(i).setColorb("-");
                        lista_carrito.get(i).setTalla("-");
                        cantidad = cantidad + Integer.parseInt(lista_carrito.get(i).getCantidad());
                        lista_carrito.get(i).setCantidad("" + cantidad);
                        i = lista_carrito.size();
                        band = true;
                    } else if ((lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla()))) {
                        if (lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                            lista_carrito.get(i).setId_color(lista_colores.get(posicion_color).getId_color());
                            lista_carrito.get(i).setId_talla(lista_tallas.get(posicion_talla).getId_talla());
                            lista_carrito.get(i).setColorr("" + lista_colores.get(posicion_color).getRojo());
                            lista_carrito.get(i).setColorg("" + lista_colores.get(posicion_color).getVerde());
                            lista_carrito.get(i).setColorb("" + lista_colores.get(posicion_color).getAzul());
                            lista_carrito.get(i).setTalla(lista_tallas.get(posicion_talla).getTalla());
                            cantidad = cantidad + Integer.parseInt(lista_carrito.get(i).getCantidad());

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
        // A new line is added only when nothing matched and the change is not a removal; the
        // stored price is the unit price worked out above, with the list price kept in precio_sin.
        if (band == false && cantidad != 0) {
            CarritoVO carro = new CarritoVO();
            carro.setId_cliente(getResources().getString(R.string.id_cliente));
            carro.setId_tipo_entrega(getResources().getString(R.string.id_tipo_entrega));
            carro.setId_direccion("");
            carro.setTelefono("");
            carro.setId_producto(lista_productos.get(posicion).getId());
            carro.setCantidad("" + cantidad);
            carro.setNombre(lista_productos.get(posicion).getNombre());
            // Products without variants store "0" ids and "-" for size and color channels, the
            // same markers the merge above checks for.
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
        // Writes the cart back to the Singleton so other screens and valor_compra see the change.
        general.setCarrito_productos(lista_carrito);
        valor_compra();

    }

    /**
     * Recomputes the cart from scratch: count is the sum of quantities and total the sum of
     * quantity times unit price, e.g. 2 at 15000 and 1 at 4000 give 3 items and 34000, shown as
     * $34,000. Both are stored in the Singleton, and the cart bar hides when the cart is empty.
     */
    public void valor_compra() {
        int valor = 0, cant = 0;
        for (int i = 0; i < general.getCarrito_productos().size(); i++) {
            cant = cant + Integer.parseInt(general.getCarrito_productos().get(i).getCantidad());
            valor = valor + (Integer.parseInt(general.getCarrito_productos().get(i).getCantidad()) * Integer.parseInt(general.getCarrito_productos().get(i).getPrecio()));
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
     * Called when a search finds nothing: hides the overlay and shows a dialog that can be closed
     * only with its button; the grid keeps its earlier rows.
     */
    public void vacio_busqueda() {
        fondo_progress.setVisibility(View.GONE);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("" + getResources().getString(R.string.app_name));
        alertDialog.setCancelable(false);
        alertDialog.setMessage("" + getResources().getString(R.string.busqueda_vacio_lista));
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Starts a new search from the text field; an empty field only shows a dialog. band_busqueda
     * is set before the check, so the next listing that arrives clears the grid first.
     */
    public void buscar_producto() {
        bandera_scroll = true;
        band_busqueda = true;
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
            // The phrase is stored untrimmed for refresh but sent trimmed here and when paging.
            palabra_busqueda = "" + buscar.getText().toString();
            band_actualizar = false;
            // A new search is a fresh listing: its paging starts again from the first page.
            cambio_pagina = 20;
            general.setCambio_pag_home(0);
            general.setPosicion_detalle(0);
            servicios = new Servicios(Inicio_Cat.this);
            servicios.ServicioListProdBusqueda(Inicio_Cat.this, palabra_busqueda.trim(), "0", general.getUid(), getResources().getString(R.string.id_tienda));
        }
    }


    /**
     * Shows the loading overlay and tints it: a rounded box in the first background color and a
     * spinner in the text color.
     */
    public void configuracion_progress_bar() {

        fondo_progress.setVisibility(View.VISIBLE);
        int r, g, b, r3, g3, b3;
        RelativeLayout progress = (RelativeLayout) findViewById(R.id.progress);
        ProgressBar progress_bar = (ProgressBar) findViewById(R.id.progressBar);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);

        r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        b = Integer.parseInt(getResources().getString(R.string.fondo1_b));

        r3 = Integer.parseInt(getResources().getString(R.string.texto_r));
        g3 = Integer.parseInt(getResources().getString(R.string.texto_g));
        b3 = Integer.parseInt(getResources().getString(R.string.texto_b));

        drawable.setColor(Color.rgb(r, g, b));
        progress.setBackground(drawable);

        // MULTIPLY scales the spinner's own colors by the text color rather than painting over
        // them.
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r3, g3, b3), android.graphics.PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Slides the cart bar down by 500 dp in 300 ms when hide is true and back to its resting place
     * when false.
     */
    private void hideBarrabotones(boolean hide) {
        if (Barrabotones != hide) {
            Barrabotones = hide;
            ObjectAnimatorProxy animator = ObjectAnimatorProxy.ofFloatProxy(fondo1, "translationY", Barrabotones ? AndroidUtils.dp(500) : 0).setDuration(300);
            animator.start();
        }
    }
}
