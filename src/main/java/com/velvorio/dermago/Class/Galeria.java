/*
 * Shows the photos of the product selected in Singleton as a list with a full-screen zoomable
 * preview. onCreate styles the views, starts the gallery request through Servicios with the
 * product id, and shows a themed loading overlay. insertar_items fills the list, hides the overlay
 * and wires taps, so each photo is downloaded on a worker thread and shown in previaPopup. vacio
 * is the other way to end loading: it hides the overlay, shows an error and closes the screen.
 * Back navigation always reopens Detalle_Producto.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Adapter.Adapter_Galeria;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.GaleriaVO;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.Utils.ZoomableImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Galeria extends Activity {

    private TextView texto_header,t_cargando;

    /**
     * Starts as the adapter's empty list; insertar_items replaces the reference with the list it
     * receives.
     */
    private List<GaleriaVO> lista_fotos = new ArrayList<GaleriaVO>();


    private RelativeLayout fondo_titulo,fondo_progress;
    private ListView fotos;
    private Adapter_Galeria adapter_galeria;

    private Typeface font;

    private Singleton general = Singleton.getInstance();

    private Servicios servicio;

    LinearLayout previaPopup;
    ImageView cerrarprevia;


    ZoomableImageView previaImagen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galeria);

        previaImagen=(ZoomableImageView)findViewById(R.id.previaImagen);
        cerrarprevia=(ImageView)findViewById(R.id.cerrarprevia);
        previaPopup=(LinearLayout)findViewById(R.id.previaPopup);

        texto_header = (TextView) findViewById(R.id.textView5);
        t_cargando = (TextView) findViewById(R.id.textView88);
        fotos = (ListView) findViewById(R.id.listView);
        fondo_titulo = (RelativeLayout) findViewById(R.id.relativeLayout7);
        fondo_progress = (RelativeLayout) findViewById(R.id.fondo_progress);

        // Built over an empty list; it is only attached to the ListView when insertar_items calls
        // setAdapter.
        adapter_galeria = new Adapter_Galeria(Galeria.this,lista_fotos);

        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");

        texto_header.setTypeface(font,Typeface.BOLD);
        t_cargando.setTypeface(font,Typeface.BOLD);


        setcolor();

        servicio = new Servicios(this);
        // posicion_detalle must be a valid index into general's product list.
        servicio.ServicioGaleria(this,general.getProductosVO().get(general.getPosicion_detalle()).getId());
        // Runs after the request is started; the overlay stays visible until insertar_items or
        // vacio hides it.
        configuracion_progress_bar();

        cerrarprevia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previaPopup.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Opens a new Detalle_Producto and finishes the gallery, so back always lands on the
        // product detail screen.
        Intent inte = new Intent(Galeria.this,Detalle_Producto.class);
        startActivity(inte);
        finish();
    }

    /**
     * Colours the title bar with fondo1 and the header and loading text with texto, then tints the
     * close icon with fondo1 before setting it on cerrarprevia.
     */
    public void setcolor(){

        //color fondo fuerte
        int fondo2_r = Integer.parseInt(this.getResources().getString(R.string.fondo2_r));
        int fondo2_g = Integer.parseInt(this.getResources().getString(R.string.fondo2_g));
        int fondo2_b = Integer.parseInt(this.getResources().getString(R.string.fondo2_b));

        //color fondo
        int fondo1_r = Integer.parseInt(this.getResources().getString(R.string.fondo1_r));
        int fondo1_g = Integer.parseInt(this.getResources().getString(R.string.fondo1_g));
        int fondo1_b = Integer.parseInt(this.getResources().getString(R.string.fondo1_b));

        //color texto
        int r = Integer.parseInt(this.getResources().getString(R.string.texto_r));
        int g = Integer.parseInt(this.getResources().getString(R.string.texto_g));
        int b = Integer.parseInt(this.getResources().getString(R.string.texto_b));

        // Titulo color fondo
        fondo_titulo.setBackgroundColor(Color.rgb(fondo1_r,fondo1_g,fondo1_b));

        //Titulo color texto
        texto_header.setTextColor(Color.rgb(r,g,b));


        t_cargando.setTextColor(Color.rgb(r,g,b));


        //Drawable cerrar
        Drawable cerrar = this.getResources().getDrawable(R.drawable.close);
        cerrar.setColorFilter(Color.rgb(fondo1_r,fondo1_g,fondo1_b), PorterDuff.Mode.SRC_ATOP);
        cerrarprevia.setImageDrawable(cerrar);



    }

    public void configuracion_progress_bar(){
        // Makes the loading overlay visible; in this class only insertar_items and vacio hide it
        // again.
        fondo_progress.setVisibility(View.VISIBLE);
        RelativeLayout progress = (RelativeLayout) findViewById(R.id.progress);
        ProgressBar progress_bar = (ProgressBar) findViewById(R.id.progressBar);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The corner radius is in pixels, not dp, so the rounding looks smaller on denser screens.
        gradientDrawable.setCornerRadius(8);
        int fondo1_r = Integer.parseInt(this.getResources().getString(R.string.fondo1_r));
        int fondo1_g = Integer.parseInt(this.getResources().getString(R.string.fondo1_g));
        int fondo1_b = Integer.parseInt(this.getResources().getString(R.string.fondo1_b));

        int texto_r = Integer.parseInt(this.getResources().getString(R.string.texto_r));
        int texto_g = Integer.parseInt(this.getResources().getString(R.string.texto_g));
        int texto_b = Integer.parseInt(this.getResources().getString(R.string.texto_b));

        // Gradient Colors
        gradientDrawable.setColor(Color.rgb(fondo1_r,fondo1_g,fondo1_b));
        progress.setBackground(gradientDrawable);

        // MULTIPLY tints the spinner's existing drawable with the text colour rather than
        // replacing its pixels.
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(texto_r,texto_g,texto_b), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Replaces the shown photos with lista. The adapter is cleared and refilled before setAdapter,
     * so its rows follow the new list. The item click listener is set again on each call and
     * replaces the previous one.
     */
    public void insertar_items(List<GaleriaVO> lista){

        lista_fotos.clear();
        lista_fotos = lista;

        adapter_galeria.clear();
        adapter_galeria.addAll(lista_fotos);
        fotos.setAdapter(adapter_galeria);

        fondo_progress.setVisibility(View.GONE);

        fotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The popup opens before the image loads. If the download throws IOException, it
                // is closed again with the error message.
                previaPopup.setVisibility(View.VISIBLE);


                // The download runs off the UI thread; the photo is shown back on it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection connection = null;
                        try {
                            // position indexes the adapter's items, which hold the list added
                            // above. A malformed URL throws MalformedURLException, a kind of
                            // IOException, and so takes the error path below.
                            URL url = new URL(adapter_galeria.getItem(position).foto);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            // decodeStream returns null for data it cannot decode; the preview is
                            // then blank but stays open, and no error is shown.
                            final Bitmap myBitmap = BitmapFactory.decodeStream(input);
                            input.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    previaImagen.setImageBitmap(myBitmap);
                                }
                            });



                        } catch (IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    previaPopup.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.error),Toast.LENGTH_LONG).show();
                                }
                            });
                        } finally {
                            // Runs after success and after IOException alike, so the connection is
                            // released either way; other exceptions also pass through here.
                            if (connection != null)
                                connection.disconnect();
                        }
                    }
                }).start();


            }
        });
    }

    /**
     * Ends loading with an error: hides the overlay, shows the error string and closes the
     * gallery.
     */
    public void vacio(){
        fondo_progress.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.error),Toast.LENGTH_LONG).show();
        finish();
    }
}
