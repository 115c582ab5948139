/*
 * Shows one product, the one at general.getPosicion_detalle() in the shared Singleton's product
 * list, and lets the user set a quantity for each size and colour, writing the result into the
 * Singleton's cart. onCreate binds views and listeners. Each onResume tints the controls, reloads
 * the cart from the Singleton, fills the product fields in configuracion and then calls servicios.
 * listado_tallas and cant_comentarios take a size list and a comment count and refresh the screen
 * from them. The + and - buttons change contador and the global cart counter, then
 * agregar_al_carrito edits, removes or adds the matching cart line, and valor_compra recomputes
 * the total. An embedded WebView plays the product video and is paused by reflection whenever the
 * screen leaves the foreground.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvorio.dermago.Adapter.Adapter_Colores;
import com.velvorio.dermago.Adapter.Adapter_Tallas;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.ColoresVO;
import com.velvorio.dermago.Utils.HorizontalListView;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.Utils.TallasVO;
import com.squareup.picasso.Picasso;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Detalle_Producto extends Activity implements View.OnClickListener {

    /**
     * Shared state read and written across screens: the product list and selected index, the cart
     * list, the cart unit counter, the total to pay, and the size and colour selection flags.
     */
    private Singleton general = Singleton.getInstance();
    private Servicios servicios;
    private Adapter_Colores adapter_colores;
    private Adapter_Tallas adapter_tallas;
    /**
     * contador is the quantity shown in cantidad for the current product, size and colour.
     * promocion is set in configuracion to the unit price after any discount and becomes the price
     * of new cart lines. valor_precio holds the list price while that discount is computed.
     */
    private int contador = 0, promocion, valor_precio;
    private TextView nombre, precio_sin_desc, precio, descripcion, t_detalle,
            t_seleccione, t_colores, t_tamaño, t_cantidad, cantidad,
            t_comentarios, t_ver, t_cuenta, total_com, total_precio,like,cant_carrito,t_cargando;
    private Button mas, menos, carrito;
    private ImageButton galeria;
    private RelativeLayout ver_comentarios,fondo_progress,fondo_carro,relativeVideo;
    /**
     * The product on screen is always productos.get(general.getPosicion_detalle()), so that index
     * must be valid before onResume runs.
     */
    private List<ProductosVO> productos;
    private ImageView foto, like_image;
    private Typeface font;
    private HorizontalListView colores, tamaño;
    /**
     * lista_colores holds the colours of the selected size. listado_tallas sets it to null when
     * the product has no sizes, and mas_funcion and menos_funcion then do nothing.
     */
    private List<ColoresVO> lista_colores = new ArrayList<>();
    private List<TallasVO> lista_tallas = new ArrayList<>();
    /**
     * After onResume or agregar_al_carrito this refers to the Singleton's own cart list, so edits
     * made through it change the shared cart directly.
     */
    private List<CarritoVO> lista_carrito = new ArrayList<>();
    /**
     * Indexes into lista_colores and lista_tallas. They are used to find the cart line of the
     * current variant and to fill new cart lines.
     */
    private int posicion_color = 0, posicion_talla = 0;
    private ScrollView scroll;
    /**
     * Groups thousands and drops a zero fraction: 15000 formats as "15,000" and 1234.5 as
     * "1,234.5". The separators follow the default locale.
     */
    private DecimalFormat formateador = new DecimalFormat("###,###.##");
    private WebView videoProducto;
    private ProgressBar progressVideo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalle_prod);
        foto = (ImageView) findViewById(R.id.imageView18);
        like_image = (ImageView) findViewById(R.id.imageView19);
        nombre = (TextView) findViewById(R.id.textView33);
        precio_sin_desc = (TextView) findViewById(R.id.textView34);
        precio = (TextView) findViewById(R.id.textView35);
        like=(TextView)findViewById(R.id.textView50);
        descripcion = (TextView) findViewById(R.id.textView36);
        t_detalle = (TextView) findViewById(R.id.textView37);
        t_seleccione = (TextView) findViewById(R.id.textView38);
        t_colores = (TextView) findViewById(R.id.textView40);
        t_tamaño = (TextView) findViewById(R.id.textView51);
        t_cantidad = (TextView) findViewById(R.id.textView46);
        t_cargando = (TextView)findViewById(R.id.textView88);
        cantidad = (TextView) findViewById(R.id.textView47);
        t_comentarios = (TextView) findViewById(R.id.textView39);
        t_ver = (TextView) findViewById(R.id.textView41);
        t_cuenta = (TextView) findViewById(R.id.textView);
        total_com = (TextView) findViewById(R.id.textView42);
        total_precio = (TextView) findViewById(R.id.textView2);
        cant_carrito = (TextView) findViewById(R.id.cantidad);
        colores = (HorizontalListView) findViewById(R.id.listView5);
        tamaño = (HorizontalListView) findViewById(R.id.listView4);
        mas = (Button) findViewById(R.id.button13);
        menos = (Button) findViewById(R.id.button14);
        carrito = (Button) findViewById(R.id.button);
        galeria = (ImageButton) findViewById(R.id.galeria);
        videoProducto = (WebView)findViewById(R.id.videoProducto);
        ver_comentarios = (RelativeLayout) findViewById(R.id.relativeLayout13);
        fondo_progress = (RelativeLayout)findViewById(R.id.fondo_progress);
        fondo_carro = (RelativeLayout)findViewById(R.id.relativeLayout3);
        relativeVideo = (RelativeLayout)findViewById(R.id.relativeVideo);
        progressVideo = (ProgressBar)findViewById(R.id.progressVideo);
        scroll = (ScrollView) findViewById(R.id.scrollView);
        // The adapters start on the empty lists; listado_tallas and color_talla later clear and
        // refill them.
        adapter_colores = new Adapter_Colores(this, lista_colores);
        adapter_tallas = new Adapter_Tallas(this, lista_tallas);
        mas.setOnClickListener(this);
        menos.setOnClickListener(this);
        carrito.setOnClickListener(this);
        like_image.setOnClickListener(this);
        ver_comentarios.setOnClickListener(this);
        galeria.setOnClickListener(this);

        ///CREACION DE OBJETOS
        servicios = new Servicios(this);
        // Loaded once here and applied to every text view and the cart button below.
        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");

        nombre.setTypeface(font, Typeface.BOLD);
        precio_sin_desc.setTypeface(font);
        precio.setTypeface(font, Typeface.BOLD);
        like.setTypeface(font);
        descripcion.setTypeface(font);
        t_detalle.setTypeface(font, Typeface.BOLD);
        t_seleccione.setTypeface(font);
        t_colores.setTypeface(font);
        t_tamaño.setTypeface(font);
        t_cantidad.setTypeface(font);
        cantidad.setTypeface(font, Typeface.BOLD);
        t_comentarios.setTypeface(font, Typeface.BOLD);
        t_ver.setTypeface(font, Typeface.BOLD);
        t_cuenta.setTypeface(font, Typeface.BOLD);
        total_com.setTypeface(font, Typeface.BOLD);
        total_precio.setTypeface(font, Typeface.BOLD);
        cant_carrito.setTypeface(font);
        carrito.setTypeface(font, Typeface.BOLD);
        t_cargando.setTypeface(font,Typeface.BOLD);
        videoProducto.setVisibility(View.GONE);
        relativeVideo.setVisibility(View.GONE);
        // Marks the detail screen as active and resets the size selection, so + asks for a size
        // until one is tapped while the size list is visible.
        general.setBand_detalle(true);
        productos = general.getProductosVO();
        general.setSel_talla(0);
        general.setBand_sel_talla(false);

        // JavaScript and file access are enabled for the product video page. The plain
        // WebViewClient set here is replaced later in onCreate by one that drives progressVideo.
        videoProducto.getSettings().setJavaScriptEnabled(true);
        videoProducto.getSettings().setAllowFileAccess(true);
        videoProducto.setWebViewClient(new WebViewClient());
        videoProducto.setWebChromeClient(new WebChromeClient());

        // Tapping a size stores it in the Singleton, swaps the colour list through color_talla and
        // resets the colour choice to the first entry.
        tamaño.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                general.setBand_sel_talla(true);
                general.setSel_talla(position);
                color_talla(general.getTallas());
                adapter_tallas.notifyDataSetChanged();
                general.setSel_color(0);
                // Picking a different size, or the same size while a later colour was chosen,
                // resets the quantity. The loop then restores contador from an existing cart line
                // for this product, the new size and the first colour.
                if (position != posicion_talla || posicion_color != 0) {
                    cantidad.setText("0");
                    contador = 0;
                }
                // posicion_talla and posicion_color are updated before the loop, so the lookup
                // uses the new size and the first colour. The loop stops at its first match by
                // setting i to the list size.
                posicion_talla = position;
                posicion_color = 0;
                for (int i = 0; i < lista_carrito.size(); i++) {
                    if (productos.get(general.getPosicion_detalle()).getId().equals(lista_carrito.get(i).getId_producto())) {
                        if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())) {
                            if (lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                                contador = Integer.parseInt(lista_carrito.get(i).getCantidad());
                                cantidad.setText("" + contador);
                                i = lista_carrito.size();
                            }
                        }
                    }
                }
            }
        });

        // Tapping a colour resets the quantity only when the colour changes. The cart lookup then
        // uses the current size and the new colour: if the cart holds 3 of this product in the
        // current size in the colour at index 1, tapping that colour shows 3.
        colores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                general.setBand_sel_talla(true);
                general.setSel_color(position);
                adapter_colores.notifyDataSetChanged();
                adapter_tallas.notifyDataSetChanged();
                if (position != posicion_color) {
                    cantidad.setText("0");
                    contador = 0;
                }
                posicion_color = position;
                for (int i = 0; i < lista_carrito.size(); i++) {
                    if (productos.get(general.getPosicion_detalle()).getId().equals(lista_carrito.get(i).getId_producto())) {
                        if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())) {
                            if (lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                                contador = Integer.parseInt(lista_carrito.get(i).getCantidad());
                                cantidad.setText("" + contador);
                                i = lista_carrito.size();
                            }
                        }
                    }
                }
            }
        });

        // Keeps the parent and the ScrollView from intercepting touches, so horizontal swipes
        // reach the colour list. Returning false lets the list handle the event as usual.
        colores.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                scroll.requestDisallowInterceptTouchEvent(true);
                tamaño.requestFocus();
                return false;
            }
        });

        tamaño.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                scroll.requestDisallowInterceptTouchEvent(true);
                tamaño.requestFocus();
                return false;
            }
        });

        // Shows progressVideo from the start of a page load until it finishes. The page still
        // loads inside the WebView because URL loading is not overridden.
        videoProducto.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressVideo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressVideo.setVisibility(View.GONE);
            }
        });
        // Hides the loading overlay and styles its spinner with the resource colours.
        configuracion_progress_bar();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back also pauses the WebView so the video stops. If the reflective lookup or
        // call fails, the exception is caught and ignored.
        super.onBackPressed();
        finish();
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(videoProducto, (Object[]) null);
        } catch(ClassNotFoundException cnfe) {
        } catch(NoSuchMethodException nsme) {
        } catch(InvocationTargetException ite) {
        } catch (IllegalAccessException iae) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same reflective WebView.onPause call as in onBackPressed, run on every pause so playback
        // stops while the screen is hidden.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(videoProducto, (Object[]) null);
        } catch(ClassNotFoundException cnfe) {
        } catch(NoSuchMethodException nsme) {
        } catch(InvocationTargetException ite) {
        } catch (IllegalAccessException iae) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the pause on stop; any reflection failure is ignored.
        try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(videoProducto, (Object[]) null);
        } catch(ClassNotFoundException cnfe) {
        } catch(NoSuchMethodException nsme) {
        } catch(InvocationTargetException ite) {
        } catch (IllegalAccessException iae) {
        }
    }

    @Override
    protected void onResume() {
        // Order matters here. The cart list must be taken from the Singleton before configuracion
        // restores the shown quantity from it. setcolor runs first because configuracion then
        // replaces the like icon according to the product's megusta value. servicios runs last and
        // issues the size and comment requests.
        super.onResume();
        videoProducto.onResume();
        setcolor();
        lista_carrito = general.getCarrito_productos();
        configuracion();
        servicios();
        general.setBand_detalle(true);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        // Dispatches on the clicked view's ID. Only views that got this listener in onCreate
        // arrive here.
        switch (v.getId()) {
            case R.id.imageView19:
                // A uid of "0" sends the user to Tu_cuenta instead of toggling the like.
                if (general.getUid().equals("0")) {
                    i = new Intent(Detalle_Producto.this, Tu_cuenta.class);
                    startActivity(i);
                } else
                    megusta_funcion(productos);
                break;
            case R.id.relativeLayout3:
                // With a zero cart counter a dialog reports an empty cart; otherwise Carrito
                // opens. The cart button below does the same.
                if(general.getCantidad_carro()==0){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+getResources().getString(R.string.carro_vacio));
                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                else{
                    i = new Intent(Detalle_Producto.this, Carrito.class);
                    startActivity(i);
                }
                break;
            case R.id.button:
                if(general.getCantidad_carro()==0){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+getResources().getString(R.string.carro_vacio));
                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                else{
                    i = new Intent(Detalle_Producto.this, Carrito.class);
                    startActivity(i);
                }
                break;
            case R.id.relativeLayout13:
                // Opening comments or the gallery finishes this screen, so back from there does
                // not return here.
                i = new Intent(Detalle_Producto.this, Comentarios.class);
                startActivity(i);
                finish();
                break;
            case R.id.button14:
                menos_funcion();
                break;
            case R.id.button13:
                // + works once a size has been tapped, or when the size list is hidden because the
                // product has no sizes. Otherwise a dialog asks the user to pick a size.
                if (general.getBand_sel_talla())
                    mas_funcion();
                else if(tamaño.getVisibility()==View.GONE)
                    mas_funcion();
                else {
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
            case R.id.galeria:
                    Intent inte = new Intent(Detalle_Producto.this, Galeria.class);
                    startActivity(inte);
                    finish();
                break;
        }
    }

    public void configuracion() {
        // The size and colour selectors stay hidden until listado_tallas receives a non-empty size
        // list.
        tamaño.setVisibility(View.GONE);
        colores.setVisibility(View.GONE);
        t_tamaño.setVisibility(View.GONE);
        t_colores.setVisibility(View.GONE);
        t_seleccione.setVisibility(View.GONE);

        // Picasso fits the image to the view and shows no_imagen until it loads.
        Picasso.with(this).load(productos.get(general.getPosicion_detalle()).imagen)
                  .fit()
                  .placeholder(R.drawable.no_imagen)
                  .into(foto);

        nombre.setText(productos.get(general.getPosicion_detalle()).nombre);
        like.setText(productos.get(general.getPosicion_detalle()).likes);
        descripcion.setText(productos.get(general.getPosicion_detalle()).descripcion.trim());
        // The total to pay is kept in the Singleton as a string and is parsed to double only for
        // display.
        total_precio.setText("$" + formateador.format(Double.parseDouble(general.getTotal_pagar())));

        // The badge is hidden when the cart counter is 0; otherwise it shows the count.
        if(general.getCantidad_carro()==0)
            cant_carrito.setVisibility(View.INVISIBLE);
        else
            cant_carrito.setText(""+general.getCantidad_carro());

        // A valor_promo of "0" means no discount. Otherwise it is a percentage, applied in integer
        // arithmetic. Example: precio 19999 and valor_promo 15 give 15*19999/100 = 2999
        // (truncated), so promocion = 17000. The screen shows "$17,000" and a struck-through
        // "$19,999".
        if (productos.get(general.getPosicion_detalle()).valor_promo.equals("0")) {
            promocion = Integer.parseInt(productos.get(general.getPosicion_detalle()).precio);
            precio.setText("$" + formateador.format(Double.parseDouble(productos.get(general.getPosicion_detalle()).precio)));
            precio_sin_desc.setVisibility(View.GONE);
        } else {
            precio_sin_desc.setVisibility(View.VISIBLE);
            precio_sin_desc.setPaintFlags(precio_sin_desc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            promocion = Integer.parseInt(productos.get(general.getPosicion_detalle()).valor_promo);
            valor_precio = Integer.parseInt(productos.get(general.getPosicion_detalle()).precio);
            promocion = (promocion * valor_precio) / 100;
            promocion = valor_precio - promocion;
            precio.setText("$" +formateador.format(promocion));
            precio_sin_desc.setText("$" + formateador.format(Double.parseDouble(productos.get(general.getPosicion_detalle()).precio)));
        }
        // A megusta of "0" shows the plain like icon. Otherwise the filled icon is tinted with the
        // fondo2 colour, as in setcolor.
        if (productos.get(general.getPosicion_detalle()).megusta.equals("0"))
            like_image.setBackgroundResource(R.drawable.inicio_btn_megusta);
        else {
            Drawable megusta_=getResources().getDrawable(R.drawable.inicio_btn_megusta1);
            int r2=Integer.parseInt(getResources().getString(R.string.fondo2_r));
            int g2=Integer.parseInt(getResources().getString(R.string.fondo2_g));
            int b2=Integer.parseInt(getResources().getString(R.string.fondo2_b));
            megusta_.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
            like_image.setBackground(megusta_);
        }
        // The quantity starts at 0 and is replaced by the stored amount when the cart already
        // holds this product.
        cantidad.setText("0");
        contador = 0;
        // Restores contador and the shown quantity from the cart line of a product without sizes
        // or colours; listado_tallas restores those of the chosen size and colour.
        for (int i = 0; i < lista_carrito.size(); i++) {
            if (productos.get(general.getPosicion_detalle()).getId().equals(lista_carrito.get(i).getId_producto()) && lista_carrito.get(i).getColores().equals("0")) {
                contador=Integer.parseInt(lista_carrito.get(i).getCantidad());
                cantidad.setText("" + contador);
                i=lista_carrito.size();
            }
        }

        // The cart bar is shown only while the cart list has lines.
        if (lista_carrito.size() == 0)
            fondo_carro.setVisibility(View.GONE);
        else
            fondo_carro.setVisibility(View.VISIBLE);

        // A galeria value of "0" hides the gallery button.
        if(productos.get(general.getPosicion_detalle()).galeria.equals("0"))
            galeria.setVisibility(View.GONE);
        else
            galeria.setVisibility(View.VISIBLE);
        // A video value of "-" hides the video block; any other value is loaded as a URL.
        if(productos.get(general.getPosicion_detalle()).video.equals("-")) {
            videoProducto.setVisibility(View.GONE);
            relativeVideo.setVisibility(View.GONE);
        }
        else {
            videoProducto.loadUrl(productos.get(general.getPosicion_detalle()).video);
            videoProducto.setBackgroundColor(Color.TRANSPARENT);
            videoProducto.setVisibility(View.VISIBLE);
            relativeVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads three RGB triples from string resources (fondo1, fondo2 and texto) and tints the
     * drawables with SRC_ATOP. Each icon keeps its shape and alpha but takes the new colour.
     */
    public void setcolor(){
        Drawable mas_=getResources().getDrawable(R.drawable.detalle_btn_mas);
        Drawable menos_=getResources().getDrawable(R.drawable.detalle_btn_menos);
        Drawable megusta_=getResources().getDrawable(R.drawable.inicio_btn_megusta1);
        Drawable comen_=getResources().getDrawable(R.drawable.detalle_btn_comentarios);
        Drawable fondo_cantidad=getResources().getDrawable(R.drawable.inicio_noti_carro);
        Drawable fondo_galeria=getResources().getDrawable(R.drawable.detalle_btn_galeria);
        Drawable carro=getResources().getDrawable(R.drawable.inicio_btn_carro);
        int r2=Integer.parseInt(getResources().getString(R.string.fondo2_r));
        int g2=Integer.parseInt(getResources().getString(R.string.fondo2_g));
        int b2=Integer.parseInt(getResources().getString(R.string.fondo2_b));
        int r=Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g=Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b=Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int r1=Integer.parseInt(getResources().getString(R.string.texto_r));
        int g1=Integer.parseInt(getResources().getString(R.string.texto_g));
        int b1=Integer.parseInt(getResources().getString(R.string.texto_b));
        mas_.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
        menos_.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
        megusta_.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
        comen_.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        fondo_cantidad.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
        fondo_galeria.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        carro.setColorFilter(Color.rgb(r1, g1, b1), PorterDuff.Mode.SRC_ATOP);

        nombre.setTextColor(Color.rgb(r2, g2, b2));
        mas.setBackground(mas_);
        menos.setBackground(menos_);
        // Sets the filled like icon for every product; configuracion, which runs after this in
        // onResume, replaces it when megusta is "0".
        like_image.setBackground(megusta_);
        ver_comentarios.setBackground(comen_);
        galeria.setBackground(fondo_galeria);
        fondo_carro.setBackgroundColor(Color.rgb(r, g, b));
        cant_carrito.setBackgroundColor(Color.rgb(r2, g2, b2));
        total_com.setTextColor(Color.rgb(r2,g2,b2));
        cant_carrito.setBackground(fondo_cantidad);
        t_cuenta.setTextColor(Color.rgb(r1,g1,b1));
        total_precio.setTextColor(Color.rgb(r1,g1,b1));
        carrito.setTextColor(Color.rgb(r1, g1, b1));
        t_ver.setTextColor(Color.rgb(r1, g1, b1));
        carrito.setBackground(carro);
        t_cargando.setTextColor(Color.rgb(r1, g1, b1));
    }

    /**
     * The checks stop + when lista_colores was set to null because the product has no sizes.
     */
    public void mas_funcion() {
        if (lista_colores != null && lista_tallas != null) {
            cant_carrito.setVisibility(View.VISIBLE);
            // cantidad must hold the new count before agregar_al_carrito runs, because that method
            // reads the quantity from the view's text.
            contador++;
            general.setCantidad_carro(general.getCantidad_carro()+1);
            cant_carrito.setText(""+general.getCantidad_carro());
            cantidad.setText("" + contador);
            agregar_al_carrito(general.getCarrito_productos());
            valor_compra();
        }
    }

    /**
     * Nothing happens while the shown quantity is "0". The global counter never drops below 0; at
     * 0 its badge is hidden.
     */
    public void menos_funcion() {
        if (lista_colores != null && lista_tallas != null) {
            if (!cantidad.getText().toString().equals("0")) {
                if (contador == 0)
                    cantidad.setText("-");
                else {
                    contador--;
                    cantidad.setText("" + contador);
                }
                if(general.getCantidad_carro()==0) {
                    cant_carrito.setText(""+general.getCantidad_carro());
                    cant_carrito.setVisibility(View.INVISIBLE);
                }
                else {
                    general.setCantidad_carro(general.getCantidad_carro() - 1);
                    cant_carrito.setText(""+general.getCantidad_carro());
                }
                // A quantity that reaches "0" makes agregar_al_carrito remove this variant's cart
                // line; valor_compra then recomputes the total.
                agregar_al_carrito(general.getCarrito_productos());
                valor_compra();
            }
        }
    }

    public void servicios() {
        // getTallas holds a count as text. Sizes and colours are requested only when it is not 0,
        // and it must parse as an integer. The comment count is requested for every product.
        if (Integer.parseInt(productos.get(general.getPosicion_detalle()).getTallas()) != 0)
            servicios.ServicioColores2(this,productos.get(general.getPosicion_detalle()).getId());

        servicios.ServicioCantComentarios(this, productos.get(general.getPosicion_detalle()).getId());
    }

    /**
     * Receives the product's sizes. An empty list hides all selectors and leaves no colours, so +
     * and - do nothing. The colours shown are those of the size at general.getSel_talla().
     */
    public void listado_tallas(List<TallasVO> lista) {
        if (lista.size() == 0) {
            tamaño.setVisibility(View.GONE);
            colores.setVisibility(View.GONE);
            t_tamaño.setVisibility(View.GONE);
            t_colores.setVisibility(View.GONE);
            t_seleccione.setVisibility(View.GONE);
            lista_colores = null;
            return;
        } else {
            tamaño.setVisibility(View.VISIBLE);
            colores.setVisibility(View.VISIBLE);
            t_tamaño.setVisibility(View.VISIBLE);
            t_colores.setVisibility(View.VISIBLE);
            t_seleccione.setVisibility(View.VISIBLE);
        }
        // The sizes are also stored in the Singleton, where the size-tap listener reads them back
        // through general.getTallas().
        lista_tallas.clear();
        lista_tallas = lista;
        general.setTallas(lista);
        lista_colores = lista_tallas.get(general.getSel_talla()).getColores();
        adapter_tallas.clear();
        adapter_colores.clear();
        adapter_tallas.addAll(lista_tallas);
        if (lista_colores != null)
            if (lista_colores.size() != 0)
                adapter_colores.addAll(lista_colores);
        tamaño.setAdapter(adapter_tallas);
        colores.setAdapter(adapter_colores);
        // Restores the shown quantity. A product without colours matches its cart line by product
        // id alone; otherwise size and colour ids must match the current positions. The loop ends
        // at the first match.
        for (int i = 0; i < lista_carrito.size(); i++) {
            if (productos.get(general.getPosicion_detalle()).getId().equals(lista_carrito.get(i).getId_producto())) {
                if(lista_carrito.get(i).getColores().equals("0")) {
                    contador=Integer.parseInt(lista_carrito.get(i).getCantidad());
                    cantidad.setText("" + contador);
                    i=lista_carrito.size();
                }
                else {
                    if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())) {
                        if (lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                            contador = Integer.parseInt(lista_carrito.get(i).getCantidad());
                            cantidad.setText("" + contador);
                            i = lista_carrito.size();
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the loading overlay and shows the comment count text as received.
     */
    public void cant_comentarios(String respuesta) {
        fondo_progress.setVisibility(View.GONE);
        total_com.setText(respuesta);
    }

    /**
     * Swaps the colour list to the selected size. If that size has no colour list, it has none to
     * add; the previous colours stay on screen.
     */
    public void color_talla(List<TallasVO> lista) {
        // lista_colores is reassigned even when the new size has no colour list.
        lista_colores = lista.get(general.getSel_talla()).getColores();
        if (lista.get(general.getSel_talla()).getColores() != null) {
            adapter_colores.clear();
            adapter_colores.addAll(lista.get(general.getSel_talla()).getColores());
            colores.setAdapter(adapter_colores);
        }
    }

    public void megusta_funcion(List<ProductosVO> prod) {
        // Sends the like request, then toggles the local state at once without waiting for a
        // reply. Example: likes "12" with megusta "1" become "11" and "0"; pressing again gives
        // "12" and "1". The change is written into the Singleton's product and flagged with
        // setCambio_me_gusta.
        servicios.ServicioMegusta2(general.getProductosVO().get(general.getPosicion_detalle()).getId());
        if (general.getProductosVO().get(general.getPosicion_detalle()).getMegusta().equals("1")) {
            like_image.setBackground(getResources().getDrawable(R.drawable.inicio_btn_megusta));
            int cont = Integer.parseInt(general.getProductosVO().get(general.getPosicion_detalle()).likes) - 1;
            like.setText(""+cont);
            general.getProductosVO().get(general.getPosicion_detalle()).setLikes("" + cont);
            general.getProductosVO().get(general.getPosicion_detalle()).setMegusta("0");
        } else {
            Drawable megusta_=getResources().getDrawable(R.drawable.inicio_btn_megusta1);
            int r2=Integer.parseInt(getResources().getString(R.string.fondo2_r));
            int g2=Integer.parseInt(getResources().getString(R.string.fondo2_g));
            int b2=Integer.parseInt(getResources().getString(R.string.fondo2_b));
            megusta_.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
            like_image.setBackground(megusta_);
            int cont = Integer.parseInt(general.getProductosVO().get(general.getPosicion_detalle()).likes) + 1;
            like.setText("" + cont);
            general.getProductosVO().get(general.getPosicion_detalle()).setLikes("" + cont);
            general.getProductosVO().get(general.getPosicion_detalle()).setMegusta("1");
        }
        general.setCambio_me_gusta(true);
    }

    /**
     * Keeps one cart line per variant of this product. A product whose colores is "0" matches by
     * product id alone; others also need the size and colour ids at posicion_talla and
     * posicion_color. A quantity text of "0" removes the match, any other quantity overwrites the
     * line's quantity and variant fields, and band records that a line was found.
     */
    public void agregar_al_carrito(List<CarritoVO> lista) {
        lista_carrito = lista;
        Boolean band = false;
        for (int i = 0; i < lista_carrito.size(); i++) {
            if (productos.get(general.getPosicion_detalle()).getId().equals(lista_carrito.get(i).getId_producto())) {
                if (cantidad.getText().toString().equals("0")) {
                    if(lista_carrito.get(i).getColores().equals("0")){
                        // The loop exits right after remove by setting i to the list size, so the
                        // shift of later indexes after removal does not matter.
                        lista_carrito.remove(i);
                        i = lista_carrito.size();
                        band = true;
                    }
                    else {
                        if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())) {
                            if (lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                                lista_carrito.remove(i);
                                i = lista_carrito.size();
                                band = true;
                            }
                        }
                    }
                } else {
                    if(lista_carrito.get(i).getColores().equals("0")) {
                        lista_carrito.get(i).setCantidad(cantidad.getText().toString());
                        lista_carrito.get(i).setId_color("0");
                        lista_carrito.get(i).setId_talla("0");
                        lista_carrito.get(i).setColorr("-");
                        lista_carrito.get(i).setColorg("-");
                        lista_carrito.get(i).setColorb("-");
                        lista_carrito.get(i).setTalla("-");
                        band=true;
                        i = lista_carrito.size();
                    }
                    else {
                        if (lista_carrito.get(i).getId_talla().equals(lista_tallas.get(posicion_talla).getId_talla())) {
                            if (lista_carrito.get(i).getId_color().equals(lista_colores.get(posicion_color).getId_color())) {
                                lista_carrito.get(i).setCantidad(cantidad.getText().toString());
                                lista_carrito.get(i).setId_color(lista_colores.get(posicion_color).getId_color());
                                lista_carrito.get(i).setId_talla(lista_tallas.get(posicion_talla).getId_talla());
                                lista_carrito.get(i).setColorr("" + lista_colores.get(posicion_color).getRojo());
                                lista_carrito.get(i).setColorg("" + lista_colores.get(posicion_color).getVerde());
                                lista_carrito.get(i).setColorb("" + lista_colores.get(posicion_color).getAzul());
                                lista_carrito.get(i).setTalla(lista_tallas.get(posicion_talla).getTalla());
                                band = true;
                                i = lista_carrito.size();
                            } else
                                band = false;
                        } else
                            band = false;
                    }
                }
            }
        }
        // When no line matched, a new line is built from the product's fields and the current
        // variant, then appended.
        if (band == false) {
            CarritoVO carro = new CarritoVO();
            // The client id and delivery type come from string resources; address and phone start
            // empty.
            carro.setId_cliente(getResources().getString(R.string.id_cliente));
            carro.setId_tipo_entrega(getResources().getString(R.string.id_tipo_entrega));
            carro.setId_direccion("");
            carro.setTelefono("");
            carro.setId_producto(productos.get(general.getPosicion_detalle()).getId());
            carro.setCantidad(cantidad.getText().toString());
            carro.setNombre(productos.get(general.getPosicion_detalle()).getNombre());
            // Products without colours store "0" ids and "-" for the colour channels and the size,
            // the same values that the update branch writes.
            if(productos.get(general.getPosicion_detalle()).getColores().equals("0")) {
                carro.setId_color("0");
                carro.setId_talla("0");
                carro.setColorr("-");
                carro.setColorg("-");
                carro.setColorb("-");
                carro.setTalla("-");
            }
            else {
                carro.setId_color(lista_colores.get(posicion_color).getId_color());
                carro.setId_talla(lista_tallas.get(posicion_talla).getId_talla());
                carro.setColorr("" + lista_colores.get(posicion_color).getRojo());
                carro.setColorg("" + lista_colores.get(posicion_color).getVerde());
                carro.setColorb("" + lista_colores.get(posicion_color).getAzul());
                carro.setTalla(lista_tallas.get(posicion_talla).getTalla());
            }
            carro.setImagen(productos.get(general.getPosicion_detalle()).getImagen());
            // The line stores the discounted unit price promocion; precio_sin keeps the list
            // price.
            carro.setPrecio("" + promocion);
            carro.setCategoria(productos.get(general.getPosicion_detalle()).getCategoria());
            carro.setCliente(productos.get(general.getPosicion_detalle()).getCliente());
            carro.setColores(productos.get(general.getPosicion_detalle()).getColores());
            carro.setDescripcion(productos.get(general.getPosicion_detalle()).getDescripcion());
            carro.setDisponible(productos.get(general.getPosicion_detalle()).getDisponible());
            carro.setFecha_creacion(productos.get(general.getPosicion_detalle()).getFecha_creacion());
            carro.setDescripcion_promo(productos.get(general.getPosicion_detalle()).getDescripcion_promo());
            carro.setId_promocion(productos.get(general.getPosicion_detalle()).getId_promocion());
            carro.setValor_promo(productos.get(general.getPosicion_detalle()).getValor_promo());
            carro.setId_producto_promo(productos.get(general.getPosicion_detalle()).getId_producto_promo());
            carro.setFecha_promo(productos.get(general.getPosicion_detalle()).getFecha_promo());
            carro.setEstado_promo(productos.get(general.getPosicion_detalle()).getEstado_promo());
            carro.setLikes(productos.get(general.getPosicion_detalle()).getLikes());
            carro.setPrecio_sin(productos.get(general.getPosicion_detalle()).getPrecio());
            lista_carrito.add(carro);
        }
        // Writes the list back to the Singleton, so other screens and valor_compra see the change.
        general.setCarrito_productos(lista_carrito);
    }

    /**
     * Sums price times quantity over every cart line, parsing both as integers. Example: lines
     * (17000, 2) and (5000, 1) give 39000, stored as "39000" and shown as "$39,000".
     */
    public void valor_compra() {
        int cantidad, valor = 0;
        for (int i = 0; i < general.getCarrito_productos().size(); i++) {
            cantidad = Integer.parseInt(general.getCarrito_productos().get(i).getCantidad());
            valor = valor +
                    ((Integer.parseInt(general.getCarrito_productos().get(i).getPrecio()))
                            * cantidad);
        }
        general.setTotal_pagar("" + valor);
        total_precio.setText("$" + formateador.format(valor));
        // An empty cart hides the cart bar, matching the check in configuracion.
        if (general.getCarrito_productos().size() == 0)
            fondo_carro.setVisibility(View.GONE);
        else
            fondo_carro.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay and gives the spinner box a rounded background with an 8 px radius in the
     * fondo1 colour. The spinner is tinted with the texto colour using MULTIPLY, which darkens it
     * toward that colour rather than replacing it.
     */
    public void configuracion_progress_bar(){
        fondo_progress.setVisibility(View.GONE);
        RelativeLayout progress=(RelativeLayout)findViewById(R.id.progress);
        ProgressBar progress_bar=(ProgressBar)findViewById(R.id.progressBar);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        int r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b = Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int r3=Integer.parseInt(getResources().getString(R.string.texto_r));
        int g3=Integer.parseInt(getResources().getString(R.string.texto_g));
        int b3=Integer.parseInt(getResources().getString(R.string.texto_b));
        drawable.setColor(Color.rgb(r,g,b));
        progress.setBackground(drawable);
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r3, g3, b3),
                android.graphics.PorterDuff.Mode.MULTIPLY);
    }
}
