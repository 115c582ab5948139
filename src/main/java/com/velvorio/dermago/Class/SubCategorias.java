/*
 * Shows a list of subcategories for the category passed in the intent and opens a detail screen
 * when a row is tapped. onCreate reads the category id and title from the extras, wires the views
 * and the adapter, and creates the Servicios helper. Each onResume asks Servicios for the
 * subcategory list of that id and shows the loading overlay. respuesta fills and attaches the
 * adapter, and vacio leaves the list as it is; both hide the overlay. Colours come from numeric
 * string resources that are parsed into RGB values.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorio.dermago.Adapter.Adapter_SubCategorias;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.CategoriasVO;
import com.velvorio.dermago.Utils.Singleton;

import java.util.ArrayList;
import java.util.List;

public class SubCategorias extends Activity {


    private static long back_pressed;
    private Typeface font;
    /**
     * Starts empty and is given to the adapter. respuesta later points this field at the list it
     * receives. The click handler reads rows by position from this field, so it must hold the same
     * items, in the same order, as the adapter.
     */
    private List<CategoriasVO> lista_categ = new ArrayList<CategoriasVO>();
    private Singleton general = Singleton.getInstance();
    private Adapter_SubCategorias adapter_categorias;
    private ListView categoria;
    private Servicios servicios;
    private RelativeLayout fondo, fondo_progress;
    private TextView texto1,t_cargando;
    /**
     * Stays "1" only when the intent has no extras. When extras exist, it takes "id_cat" as given,
     * and Bundle.getString returns null if that key is absent.
     */
    private String id_cat = "1";
    private Bundle data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subcategoria);
        texto1 = (TextView) findViewById(R.id.textView5);

        t_cargando = (TextView) findViewById(R.id.textView88);

        categoria = (ListView) findViewById(R.id.listView);
        fondo = (RelativeLayout) findViewById(R.id.relativeLayout7);

        fondo_progress = (RelativeLayout) findViewById(R.id.fondo_progress);

        // Built before any data exists; the ListView gets it only once respuesta runs.
        adapter_categorias = new Adapter_SubCategorias(SubCategorias.this, lista_categ);

        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");


        texto1.setTypeface(font, Typeface.BOLD);
        t_cargando.setTypeface(font, Typeface.BOLD);

        data = super.getIntent().getExtras();

        // The title and id change only when extras are present; otherwise the layout's text and
        // the default id stay.
        if (data != null) {
            id_cat = data.getString("id_cat");
            String nombre = data.getString("nombre");

            texto1.setText(nombre);
        }


        setcolor();


        servicios = new Servicios(SubCategorias.this);


        // The tapped subcategory's id goes into the shared Singleton rather than the intent, so
        // Inicio_Cat must read it from there; only the name and the "categoria" detail flag travel
        // as extras.
        categoria.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                general.setCategoria_sel(lista_categ.get(position).getId());

                Intent i = new Intent(SubCategorias.this, Inicio_Cat.class);
                i.putExtra("nombre", lista_categ.get(position).getNombre_categ());
                i.putExtra("detalle", "categoria");
                startActivity(i);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        // Zero resource ids turn off the window transition animation for this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from Inicio_Cat, so the list is fetched again
        // each time. The overlay shown next stays up until respuesta or vacio hides it.
        servicios.ServicioListadoSubCategorias(SubCategorias.this, getResources().getString(R.string.id_cliente), id_cat);

        configuracion_progress_bar();
        setcolor();
    }


    @Override
    public void onBackPressed() {

        // Ends this screen directly, returning to whatever started it.
        finish();
    }

    /**
     * Walks the view tree depth-first. Any TextView, including subclasses such as Button, gets
     * centred gravity, and other views are left alone.
     */
    void centerText(View view) {
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            textView.setGravity(Gravity.CENTER);
        } else if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View v = viewGroup.getChildAt(i);
                centerText(v);
            }
        }
    }

    /**
     * Only hides the overlay; whatever rows the adapter already holds stay on screen.
     */
    public void vacio() {
        fondo_progress.setVisibility(View.GONE);
    }

    /**
     * Replaces the adapter's contents with the new list and attaches the adapter again on each
     * call. An empty list leaves an empty ListView.
     */
    public void respuesta(List<CategoriasVO> lista) {
        lista_categ.clear();
        lista_categ = lista;

        adapter_categorias.clear();

        adapter_categorias.addAll(lista);

        categoria.setAdapter(adapter_categorias);


        fondo_progress.setVisibility(View.GONE);
    }


    public void setcolor() {
        // Each channel is a decimal string resource. For example "255", "128", "0" give Color.rgb
        // 0xFFFF8000, fully opaque. A non-numeric value makes parseInt throw NumberFormatException
        // here.
        int r_fondo1 = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g_fondo1 = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b_fondo1 = Integer.parseInt(getResources().getString(R.string.fondo1_b));

        int r_texto = Integer.parseInt(getResources().getString(R.string.texto_r));
        int g_texto = Integer.parseInt(getResources().getString(R.string.texto_g));
        int b_texto = Integer.parseInt(getResources().getString(R.string.texto_b));


        fondo.setBackgroundColor(Color.rgb(r_fondo1, g_fondo1, b_fondo1));

        Drawable r_menu = getResources().getDrawable(R.drawable.header_btn_menu);
        Drawable r_notificaciones = getResources().getDrawable(R.drawable.header_btn_notificaciones);
        // SRC_ATOP keeps each icon's transparency and paints its visible pixels in the background
        // colour.
        r_menu.setColorFilter(Color.rgb(r_fondo1, g_fondo1, b_fondo1), PorterDuff.Mode.SRC_ATOP);
        r_notificaciones.setColorFilter(Color.rgb(r_fondo1, g_fondo1, b_fondo1), PorterDuff.Mode.SRC_ATOP);

        texto1.setTextColor(Color.rgb(r_texto, g_texto, b_texto));
        t_cargando.setTextColor(Color.rgb(r_texto, g_texto, b_texto));
    }


    public void configuracion_progress_bar() {

        // Shown before styling, so the overlay is visible as soon as the load starts.
        fondo_progress.setVisibility(View.VISIBLE);

        RelativeLayout progress = (RelativeLayout) findViewById(R.id.progress);
        ProgressBar progress_bar = (ProgressBar) findViewById(R.id.progressBar);

        GradientDrawable gradientDrawable = new GradientDrawable();

        // The radius is in pixels, not dp, so the corners look smaller on dense screens.
        gradientDrawable.setCornerRadius(8);

        int r_fondo1 = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g_fondo1 = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b_fondo1 = Integer.parseInt(getResources().getString(R.string.fondo1_b));

        int r_texto = Integer.parseInt(getResources().getString(R.string.texto_r));
        int g_texto = Integer.parseInt(getResources().getString(R.string.texto_g));
        int b_texto = Integer.parseInt(getResources().getString(R.string.texto_b));


        gradientDrawable.setColor(Color.rgb(r_fondo1, g_fondo1, b_fondo1));

        progress.setBackground(gradientDrawable);

        // MULTIPLY multiplies the spinner's own colours by the text colour rather than replacing
        // them.
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r_texto, g_texto, b_texto), PorterDuff.Mode.MULTIPLY);

    }


}
