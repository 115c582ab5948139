/*
 * Shows the current user's notifications as a paged, swipe-to-delete list and keeps paging
 * counters in step with the server. onCreate styles the screen and requests page "0" through
 * Servicios. respuesta(List) appends each page to the adapter and re-arms the scroll listener,
 * which asks for the next page once the last visible row reaches cambio_pagina. A delete goes from
 * the swipe menu to a confirmation dialog, then to borrar and the adapter. respuesta(String)
 * handles the delete reply. The Singleton holds the page offset sent to the server and the visible
 * notification count; both are shared with other screens.
 */
package com.velvorio.dermago.Class;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velvorio.dermago.Adapter.Adapter_Notificaciones;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.ListViewSwipeGesture;
import com.velvorio.dermago.Utils.NotificacionesVO;
import com.velvorio.dermago.Utils.Singleton;

import java.util.ArrayList;
import java.util.List;

public class Notificaciones extends Activity{

    private TextView texto_header,texto_no_hay,t_cargando;
    private SwipeMenuListView notificaciones;
    private RelativeLayout fondo_lista,no_hay,fondo_titulo,fondo_progress;
    private ImageView image_no_hay;
    private List<NotificacionesVO> lista_notificaciones=new ArrayList<NotificacionesVO>();
    private Adapter_Notificaciones adapter_notificaciones;
    private Servicios servicio;
    private Singleton general = Singleton.getInstance();
    private Typeface font;
    private ImageView logo;
    /**
     * This is the item count the list must reach before another page is requested. It starts at
     * one full page, grows by 20 per request and shrinks by one per deleted row.
     */
    private int cambio_pagina=20;
    private Boolean band_cargar_mas=true;
    /**
     * posicion is the row to scroll to after a page arrives. total_lista is the running total of
     * rows received from all pages, less the deleted rows.
     */
    private int posicion=0,total_lista=0;

    private ListViewSwipeGesture touchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificaciones);
        texto_header=(TextView)findViewById(R.id.textView5);
        texto_no_hay=(TextView)findViewById(R.id.textView85);
        t_cargando=(TextView)findViewById(R.id.textView88);
        notificaciones=(SwipeMenuListView)findViewById(R.id.listView);
        image_no_hay=(ImageView)findViewById(R.id.imageView28);
        fondo_lista=(RelativeLayout)findViewById(R.id.fondo_listado);
        no_hay=(RelativeLayout)findViewById(R.id.no_hay);
        fondo_titulo=(RelativeLayout)findViewById(R.id.relativeLayout7);
        fondo_progress=(RelativeLayout)findViewById(R.id.fondo_progress);

        // The adapter starts with the empty field list; rows are added later by respuesta(List),
        // and the list view gets the adapter only when a non-empty page arrives.
        adapter_notificaciones=new Adapter_Notificaciones(this, lista_notificaciones);

        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
        texto_header.setTypeface(font, Typeface.BOLD);
        texto_no_hay.setTypeface(font);
        t_cargando.setTypeface(font, Typeface.BOLD);

        no_hay.setVisibility(View.GONE);
        fondo_lista.setVisibility(View.VISIBLE);
        setcolor();
        servicio = new Servicios(Notificaciones.this);
        // The first page is requested with page value "0", so the Singleton's page counter that
        // later pages send starts there too.
        general.setCambio_pag_notificaciones(0);
        servicio.ServicioNotificaciones1(this, general.getUid(), getResources().getString(R.string.id_cliente), "0");
        // Shows the loading overlay; only respuesta(List) or an empty-list error() hides it again.
        configuracion_progress_bar();

        // ******************************************* SWYPE **************************************************************

        touchListener = new ListViewSwipeGesture(notificaciones, swipeListener, this);

        // Dismiss mode is chosen here, but every callback in swipeListener is empty, so this
        // gesture listener triggers no action of its own.
        touchListener.SwipeType = ListViewSwipeGesture.Dismiss;
        notificaciones.setOnTouchListener(touchListener);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.fondo_eliminar);
                // set item width
                deleteItem.setWidth(140);
                // set a icon
                deleteItem.setIcon(R.drawable.notificaciones_eliminar);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

// set creator
        notificaciones.setMenuCreator(creator);

        notificaciones.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The creator adds exactly one item, so index 0 is always the delete button.
                switch (index) {
                    case 0:
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(Notificaciones.this);
                        builder1.setTitle(""+getResources().getString(R.string.app_name));
                        builder1.setMessage(""+getResources().getString(R.string.alerta_eliminar));

                        builder1.setNegativeButton(
                                ""+getResources().getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // User cancelled the dialog
                                        dialog.dismiss();
                                    }
                                });

                        builder1.setPositiveButton(""+getResources().getString(R.string.si),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // borrar reads the id at position from the adapter,
                                        // so it runs before the adapter is updated.
                                        borrar(position);
                                        adapter_notificaciones.actualizar(position);
                                        // The row is gone from the list and from the server, so
                                        // the paging counts and the next page's offset shift by one.
                                        cambio_pagina--;
                                        total_lista--;
                                        general.setCambio_pag_notificaciones(general.getCambio_pag_notificaciones()-1);
                                        // The count is stored as a string of the adapter's size
                                        // after the removal, e.g. "19" after deleting one of 20
                                        // rows.
                                        general.setCantidad_notificacion(""+adapter_notificaciones.getCount());
                                    }
                                });
                        AlertDialog alert11 = builder1.create();

                        alert11.show();

                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        notificaciones.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // ********************************************************************************************************
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Handles one page of results. The size is added to total_lista before the empty check, so an
     * empty page still counts toward the paging comparison in deteccionscroll.
     */
    public void respuesta(List<NotificacionesVO> lista) {
        total_lista+=lista.size();
        // An empty page shows the empty-state panel and hides the list, whether or not earlier
        // pages were shown.
        if (lista.size() == 0) {

            no_hay.setVisibility(View.VISIBLE);
            fondo_lista.setVisibility(View.GONE);

        } else {
            no_hay.setVisibility(View.GONE);
            fondo_lista.setVisibility(View.VISIBLE);
            lista_notificaciones.clear();
            lista_notificaciones = lista;

            adapter_notificaciones.addAll(lista_notificaciones);
            // setAdapter is called again for every page, which resets the scroll position; that is
            // why setSelection follows below.
            notificaciones.setAdapter(adapter_notificaciones);

        }

        fondo_progress.setVisibility(View.GONE);
        // posicion is 0 for the first page and total_lista-1 for later ones. With 20 rows already
        // shown, the view lands on row 19, the last row before the new page.
        notificaciones.setSelection(posicion);
        notificaciones.smoothScrollToPosition(posicion);
        // Replaces any earlier scroll listener, so only one listener is active and it reads the
        // current field values.
        deteccionscroll();

    }

    /**
     * Handles a failed page request. With nothing shown yet, it swaps to the empty-state panel and
     * drops the overlay. Otherwise the current rows stay, and setting cambio_pagina to 0 stops
     * further page requests, because a non-empty list can't make the visible-rows sum equal 0.
     */
    public void error(){
        if(adapter_notificaciones.getCount() == 0){
            fondo_lista.setVisibility(View.GONE);
            no_hay.setVisibility(View.VISIBLE);
            fondo_lista.setVisibility(View.GONE);
            fondo_progress.setVisibility(View.GONE);
        }else{
            cambio_pagina=0;
        }
    }

    /**
     * Colours come from string resources holding decimal channel values, so a non-numeric resource
     * makes Integer.parseInt throw. The fondo1 colour tints the empty-state icon and header,
     * fondo2 colours the empty-state text, and the texto colour is used for the header and loading
     * labels.
     */
    public void setcolor(){
        Drawable image=getResources().getDrawable(R.drawable.comentarios_ico);
        int c1 = Integer.parseInt(getResources().getString(R.string.fondo2_r));
        int c2 = Integer.parseInt(getResources().getString(R.string.fondo2_g));
        int c3 = Integer.parseInt(getResources().getString(R.string.fondo2_b));
        int c4 = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int c5 = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int c6 = Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int c7 = Integer.parseInt(getResources().getString(R.string.texto_r));
        int c8 = Integer.parseInt(getResources().getString(R.string.texto_g));
        int c9 = Integer.parseInt(getResources().getString(R.string.texto_b));
        // SRC_ATOP replaces the icon's colour while keeping its alpha shape.
        image.setColorFilter(Color.rgb(c4,c5,c6), PorterDuff.Mode.SRC_ATOP);
        image_no_hay.setImageDrawable(image);
        fondo_titulo.setBackgroundColor(Color.rgb(c4, c5, c6));
        texto_no_hay.setTextColor(Color.rgb(c1,c2,c3));
        texto_header.setTextColor(Color.rgb(c7,c8,c9));
        t_cargando.setTextColor(Color.rgb(c7,c8,c9));
    }

    /**
     * Shows the overlay and gives the progress box rounded 8 px corners in the fondo1 colour. The
     * spinner is tinted with the texto colour; MULTIPLY darkens it toward that colour rather than
     * replacing it.
     */
    public void configuracion_progress_bar(){
        fondo_progress.setVisibility(View.VISIBLE);
        RelativeLayout progress= (RelativeLayout)findViewById(R.id.progress);
        ProgressBar progress_bar= (ProgressBar)findViewById(R.id.progressBar);
        GradientDrawable fondo = new GradientDrawable();
        fondo.setCornerRadius(8);
        int c4 = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int c5 = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int c6 = Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int c7 = Integer.parseInt(getResources().getString(R.string.texto_r));
        int c8 = Integer.parseInt(getResources().getString(R.string.texto_g));
        int c9 = Integer.parseInt(getResources().getString(R.string.texto_b));
        fondo.setColor(Color.rgb(c4,c5,c6));
        progress.setBackground(fondo);
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(c7,c8,c9), PorterDuff.Mode.MULTIPLY);
    }

    public void deteccionscroll(){
        notificaciones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loading is allowed only when the rows received so far equal the target set by
                // the last request. That means the previous page came back full and nothing is in
                // flight. Example: after asking for the second page, cambio_pagina is 40 while
                // total_lista is still 20, so scrolling can't fire a duplicate request. A full
                // reply brings total_lista to 40 and loading is allowed again. A short reply of 12
                // rows makes it 32, so loading stays off for good.
                if(cambio_pagina==total_lista){
                    band_cargar_mas=true;
                }else{
                    band_cargar_mas=false;
                }

                // firstVisibleItem + visibleItemCount equals the number of rows up to the bottom
                // of the screen. With 20 rows loaded, the request fires when row 19 becomes
                // visible.
                if (firstVisibleItem + visibleItemCount == cambio_pagina && band_cargar_mas) {

                    cambio_pagina=cambio_pagina + 20;
                    // The Singleton offset moves by one page and is sent as the page value. From 0
                    // it becomes "20", or "19" if one row was deleted beforehand.
                    general.setCambio_pag_notificaciones(general.getCambio_pag_notificaciones()+20);
                    String pag=""+general.getCambio_pag_notificaciones();
                    servicio = new Servicios(Notificaciones.this);
                    // Cleared at once so that further onScroll calls before the reply don't send
                    // the same request again.
                    band_cargar_mas=false;
                    posicion=total_lista-1;
                    servicio.ServicioNotificaciones1(Notificaciones.this, general.getUid(), getResources().getString(R.string.id_cliente), pag);


                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

        });
    }

    /**
     * Sends the server delete for the notification id at pos. The caller must still have that row
     * in the adapter, which is why the dialog calls this before actualizar.
     */
    public void borrar(int pos){

        servicio= new Servicios(Notificaciones.this);
        servicio.ServicioBorrarNotificacion(Notificaciones.this, adapter_notificaciones.getItem(pos).getId());

    }

    /**
     * Handles the delete reply; resp itself is not read. When the last row has been removed, the
     * screen closes. The toast is still shown, using the application context, so it outlives the
     * finished activity.
     */
    public void respuesta(String resp) {
        if(adapter_notificaciones.getCount() == 0){
            finish();
        }
        Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.mensaje_eliminado), Toast.LENGTH_LONG).show();
    }

    ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

        public void FullSwipeListView(int position) {
        }

        @Override
        public void HalfSwipeListView(int position) {

        }

        public void LoadDataForScroll(int count) {
        }

        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {

        }
    };

}
