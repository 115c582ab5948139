/*
 * Shows the comments of the product selected in the shared Singleton and loads them from Servicios
 * 20 at a time. onCreate styles the views, requests the first page with offset "0" and shows a
 * loading overlay. listado receives each page of comments and vacio handles an empty result.
 * listado appends each page to the one adapter and installs a scroll listener that pushes the
 * fondo1 bar down while scrolling down and asks for the next page when the last visible row
 * reaches cambio_pagina, which advances in step with the Singleton's comment page counter.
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
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorio.dermago.Adapter.Adapter_Comentarios;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.AndroidUtils;
import com.velvorio.dermago.Utils.ComentariosVO;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.animacion.ObjectAnimatorProxy;

import java.util.ArrayList;
import java.util.List;

public class Comentarios extends Activity implements View.OnClickListener{

    private RelativeLayout fondo1 , fondo_titulo , fondo_progress , fondo_no_hay;
    private TextView texto_header , texto_no_hay , texto_no_hay2 , t_cargando;
    private Typeface font;
    private ListView comentarios;
    private List<ComentariosVO> lista_com = new ArrayList<ComentariosVO>();
    private Singleton general = Singleton.getInstance();
    private Button agregar_c;
    private Servicios servicio;
    private Adapter_Comentarios adapter_com;
    private ImageView logo , image_no_hay;

    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;
    private static final int STATE_RETURNING = 2;
    private int mScrollY;
    private int mQuickReturnHeight;
    private int mState = STATE_ONSCREEN;
    private int mMinRawY = 0;
    private TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);

    // Scroll tracking state kept across list reloads
    private int prevPosition;
    private int prevTop;
    private boolean scrollUpdated;

    /**
     * Row count at which the next page is requested: one page of 20 at first, plus 20 per request.
     * vacio sets it to 0 so that no later row count can match it.
     */
    private int cambio_pagina =20;
    /**
     * Recomputed on every scroll event, and true only while total_lista equals cambio_pagina, that
     * is, while every request so far came back as a full page of 20.
     */
    private Boolean band_cargar_mas=true;
    /**
     * Row to jump to after the list is rebuilt. It is set to the last row of the pages already
     * loaded just before a new page is requested.
     */
    private int posicion=0;
    /**
     * Total rows received across all pages, compared with cambio_pagina to decide whether more
     * pages may exist.
     */
    private int total_lista=0;
    private Boolean band_actualizar=false;

    private int cont=0;
    private int ant= 0;
    private Boolean bajando=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comentarios);

        texto_header = (TextView)findViewById(R.id.textView5);
        texto_no_hay = (TextView)findViewById(R.id.textView85);
        texto_no_hay2 = (TextView)findViewById(R.id.textView87);
        t_cargando = (TextView)findViewById(R.id.textView88);
        comentarios = (ListView)findViewById(R.id.listView);
        agregar_c = (Button)findViewById(R.id.button11);
        image_no_hay = (ImageView)findViewById(R.id.imageView28);
        fondo1 = (RelativeLayout)findViewById(R.id.fondo1);
        fondo_titulo = (RelativeLayout)findViewById(R.id.relativeLayout7);
        fondo_progress = (RelativeLayout)findViewById(R.id.fondo_progress);
        fondo_no_hay = (RelativeLayout)findViewById(R.id.no_hay);
        // listado adds every page to this one adapter, so its count is the number of rows on
        // screen, which listado and vacio use to tell a first empty result from a later one.
        adapter_com = new Adapter_Comentarios(this,lista_com);
        font = Typeface.createFromAsset(this.getAssets(), "HelveticaNeueThn.ttf");
        texto_header.setTypeface(font, Typeface.BOLD);
        agregar_c.setTypeface(font,Typeface.BOLD);
        texto_no_hay.setTypeface(font);
        texto_no_hay2.setTypeface(font);
        t_cargando.setTypeface(font , Typeface.BOLD);
        fondo_no_hay.setVisibility(View.GONE);
        comentarios.setVisibility(View.GONE);
        setcolor();
        agregar_c.setOnClickListener(this);
        servicio = new Servicios();
        // The first request uses offset "0", so the shared page counter starts there too. The
        // loading overlay shown by configuracion_progress_bar stays until listado or vacio hides it.
        general.setCambio_pag_comentarios(0);
        // The product id comes from the Singleton's product list at the detail position, so that
        // list must hold that index or List.get throws.
        servicio.ServicioComentarios(Comentarios.this ,general.getProductosVO().get(general.getPosicion_detalle()).getId(),"0");
        // Read here because onClick compares it with "0". onCreate finishes on the main thread
        // before any click can be handled.
        general.setUid(SharedPreferencesManager.getUidUsuario(this));
        configuracion_progress_bar();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()){
            case R.id.button11:
                // A uid of "0" opens Tu_cuenta and leaves this screen open behind it. Any other
                // uid opens Agregar_Comentario and finishes this activity.
                if(general.getUid().equals("0")){
                    i = new Intent(this, Tu_cuenta.class);
                    startActivity(i);
                }else{
                    i = new Intent(this, Agregar_Comentario.class);
                    startActivity(i);
                    finish();
                }
                break;
        }
    }

    /**
     * Worked case: a first page of 20 makes total_lista 20, equal to cambio_pagina, so reaching
     * row 20 asks for more. A first page of 12 leaves total_lista at 12, and paging stops for
     * good.
     */
    public void listado(List<ComentariosVO> lista){
        // The count grows even for an empty page, which keeps total_lista off the cambio_pagina
        // threshold. An empty later page keeps the comments already shown, as vacio does.
        total_lista += lista.size();
        if(lista.size() == 0 && adapter_com.getCount() == 0){
            fondo_no_hay.setVisibility(View.VISIBLE);
            comentarios.setVisibility(View.GONE);
        }else{
            fondo_no_hay.setVisibility(View.GONE);
            comentarios.setVisibility(View.VISIBLE);
            lista_com = lista;
            adapter_com.addAll(lista_com);
            adapter_com.notifyDataSetChanged();
            // setAdapter is called again for every page, which returns the list to its top. The
            // setSelection and smooth scroll below bring it back to posicion.
            comentarios.setAdapter(adapter_com);
            // The scroll listener is installed only once a page has rows, so paging and bar hiding
            // start only when there is a list to scroll.
            deteccionscroll1();
        }

        // posicion is 0 after the first page and total_lista - 1 from the last request afterwards.
        // For example, after 20 rows it is 19, the last row of the first page.
        comentarios.setSelection(posicion);
        comentarios.smoothScrollToPosition(posicion);
        fondo_progress.setVisibility(View.GONE);
    }

    /**
     * Each colour channel is a string resource parsed with Integer.parseInt, which throws
     * NumberFormatException for a non-numeric value. The fondo1 colour goes to the icon and the
     * two bars, fondo2 to the empty-state text, and texto to the header, button and loading texts
     * and the button background. SRC_ATOP keeps each drawable's shape and replaces its colour.
     */
    public void setcolor(){
        Drawable image = getResources().getDrawable(R.drawable.comentarios_ico);
        Drawable fondo_inf = getResources().getDrawable(R.drawable.carrito_pedido);
        int r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b = Integer.parseInt(getResources().getString(R.string.fondo1_b));

        int r1 = Integer.parseInt(getResources().getString(R.string.fondo2_r));
        int g1 = Integer.parseInt(getResources().getString(R.string.fondo2_g));
        int b1 = Integer.parseInt(getResources().getString(R.string.fondo2_b));

        int r2 = Integer.parseInt(getResources().getString(R.string.texto_r));
        int g2 = Integer.parseInt(getResources().getString(R.string.texto_g));
        int b2 = Integer.parseInt(getResources().getString(R.string.texto_b));
        image.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
        fondo_inf.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
        image_no_hay.setImageDrawable(image);
        fondo1.setBackgroundColor(Color.rgb(r, g, b));
        fondo_titulo.setBackgroundColor(Color.rgb(r, g, b));
        texto_no_hay.setTextColor(Color.rgb(r1, g1, b1));
        texto_header.setTextColor(Color.rgb(r2, g2, b2));
        agregar_c.setTextColor(Color.rgb(r2, g2, b2));
        agregar_c.setBackground(fondo_inf);
        t_cargando.setTextColor(Color.rgb(r2, g2, b2));
    }

    @Override
    public void onBackPressed(){
        // super.onBackPressed finishes this activity, and a Detalle_Producto screen is then
        // started explicitly.
        super.onBackPressed();
        Intent i = new Intent(this, Detalle_Producto.class);
        startActivity(i);
        finish();
    }

    public void deteccionscroll1(){
        comentarios.setOnScrollListener(new AbsListView.OnScrollListener() {

            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll direction is tracked only while the bar is not GONE, but the paging check
                // below runs on every scroll event.
                if(fondo1.getVisibility() != View.GONE){
                    View topChild = view.getChildAt(0);
                    final boolean scrollDown;
                    int firstViewTop = 0;
                    if (topChild != null) {
                        firstViewTop = topChild.getTop();
                    }
                    // If the first visible row is unchanged, direction comes from its top offset,
                    // and moves of 1 px or less are ignored. When the first row changes, the move
                    // always counts and direction comes from the row index.
                    boolean isSignificantDelta = true;
                    if (prevPosition == firstVisibleItem) {
                        final int topDelta = prevTop - firstViewTop;
                        scrollDown = firstViewTop < prevTop;
                        isSignificantDelta = Math.abs(topDelta) > 1;
                    } else {
                        scrollDown = firstVisibleItem > prevPosition;
                    }

                    // scrollUpdated is false before the first callback, so that call only records
                    // a baseline instead of comparing against the starting zeros.
                    if (isSignificantDelta && scrollUpdated) {
                        hideBarrabotones(scrollDown);
                    }

                    prevPosition = firstVisibleItem;
                    prevTop = firstViewTop;
                    scrollUpdated = true;
                }
                if (cambio_pagina == total_lista) {
                    band_cargar_mas = true;
                } else {
                    band_cargar_mas = false;
                }
                // lastItem is one past the last visible row, so it equals cambio_pagina exactly
                // when row cambio_pagina - 1 is on screen. With 20 rows, first row 14 and 6
                // visible give 20, and the request uses offset "20".
                int lastItem = firstVisibleItem + visibleItemCount;
                if(lastItem == cambio_pagina && band_cargar_mas){
                    cambio_pagina = cambio_pagina + 20;
                    general.setCambio_pag_comentarios(general.getCambio_pag_comentarios() + 20);
                    String pag = "" + general.getCambio_pag_comentarios();
                    servicio = new Servicios(Comentarios.this);
                    // Repeat requests are also blocked because cambio_pagina is now 40 while
                    // total_lista stays 20, so the next scroll event keeps the flag false until a
                    // full page arrives.
                    band_cargar_mas = false;
                    posicion = total_lista - 1;
                    servicio.ServicioComentarios(Comentarios.this, general.getProductosVO().get(general.getPosicion_detalle()).getId(), pag);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * With no rows on screen, the empty state replaces the list and the overlay. With rows already
     * shown, cambio_pagina becomes 0, which lastItem never equals while at least one row is
     * visible, so no further page is requested.
     */
    public void vacio(){
        if(adapter_com.getCount() == 0){
            fondo_no_hay.setVisibility(View.VISIBLE);
            comentarios.setVisibility(View.GONE);
            fondo_progress.setVisibility(View.GONE);
        }else
            cambio_pagina = 0;
    }

    /**
     * Shows the overlay and gives its box a background with 8 px rounded corners in the fondo1
     * colour. The spinner is tinted with the texto colour using MULTIPLY, which multiplies the
     * drawable's own colours rather than replacing them.
     */
    public void configuracion_progress_bar(){
        fondo_progress.setVisibility(View.VISIBLE);
        RelativeLayout progress = (RelativeLayout)findViewById(R.id.progress);
        ProgressBar progress_bar = (ProgressBar)findViewById(R.id.progressBar);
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
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r3, g3, b3), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * True while fondo1 is pushed down. It starts false, which matches the bar's resting position,
     * so an early upward scroll does nothing.
     */
    private boolean Barrabotones;
    /**
     * Animates only when the requested state differs, so repeated calls in the same direction
     * during one scroll do not restart the animation. Hiding moves fondo1's translationY to
     * AndroidUtils.dp(500) with a duration of 300, and showing returns it to 0.
     */
    private void hideBarrabotones(boolean hide) {
        if (Barrabotones != hide) {
            Barrabotones = hide;
            ObjectAnimatorProxy animator = ObjectAnimatorProxy.ofFloatProxy(fondo1, "translationY", Barrabotones ? AndroidUtils.dp(500) : 0).setDuration(300);
            animator.start();
        }
    }
}
