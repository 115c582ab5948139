/*
 * Lets the user pick a delivery city from a list fetched through Servicios for this store's id, or
 * type one in when "Otra" is chosen. A progress overlay stays up from onCreate until respuesta
 * receives the list, fills the adapter and hides it. A tap stores the choice in the shared
 * Singleton: the row index, a "country-city-name" key, and a reset free-text city. The free-text
 * value uses a single space " " to mean nothing typed. The typed-city panel's accept button fills
 * that value, and onBackPressed refuses to leave while "Otra" is selected and it is still " ".
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Adapter.Adapter_Ciudades;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.CiudadesVO;
import com.velvorio.dermago.Utils.Singleton;

import java.util.ArrayList;
import java.util.List;

public class Listado_Ciudades extends Activity implements View.OnClickListener {

    private TextView titulo, texto_cuadro, t_cargando;
    private ListView ciudades;
    private Button escoger_ciudad, cancelar, aceptar;
    private EditText ciudad;
    private RelativeLayout agregar_ciudad, fondo, fondo_progress;
    private Typeface font;

    /**
     * The click handler indexes this list by row position; respuesta replaces it with the received
     * list so positions match the adapter.
     */
    private List<CiudadesVO> lista_ciudades = new ArrayList<CiudadesVO>();
    private Adapter_Ciudades adapter;
    private Servicios servicios;

    private Singleton general = Singleton.getInstance();

    /**
     * True only while the selected row is "Otra"; together with the Singleton's " " marker it
     * decides whether back is blocked.
     */
    private Boolean otra_ciudad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ciudades);

        titulo=(TextView)findViewById(R.id.textView5);
        texto_cuadro=(TextView)findViewById(R.id.textView71);
        t_cargando=(TextView)findViewById(R.id.textView88);

        ciudad=(EditText)findViewById(R.id.editText9);

        cancelar=(Button)findViewById(R.id.button18);
        aceptar=(Button)findViewById(R.id.button19);
        escoger_ciudad=(Button)findViewById(R.id.button23);

        fondo=(RelativeLayout)findViewById(R.id.relativeLayout7);
        fondo_progress=(RelativeLayout)findViewById(R.id.fondo_progress);
        agregar_ciudad=(RelativeLayout)findViewById(R.id.nueva_direccion);

        ciudades=(ListView)findViewById(R.id.listView);

        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");

        titulo.setTypeface(font, Typeface.BOLD);
        t_cargando.setTypeface(font, Typeface.BOLD);
        ciudad.setTypeface(font);
        cancelar.setTypeface(font, Typeface.BOLD);
        aceptar.setTypeface(font, Typeface.BOLD);
        texto_cuadro.setTypeface(font, Typeface.BOLD);

        // The city button and the free-text panel start hidden; the panel only appears when "Otra"
        // is tapped or the back dialog is accepted.
        escoger_ciudad.setVisibility(View.GONE);
        agregar_ciudad.setVisibility(View.GONE);

        aceptar.setOnClickListener(this);
        cancelar.setOnClickListener(this);

        texto_cuadro.setText("Ciudad de entrega");
        texto_cuadro.setGravity(Gravity.CENTER);

        // Sets the text shown in the empty free-text field.
        ciudad.setHint("Agrega tu ciudad");

        adapter = new Adapter_Ciudades(this, lista_ciudades);

        servicios = new Servicios(this);
        // Starts the city request with the store id from resources; the list arrives later through
        // respuesta.
        servicios.ServicioCiudades(this, getResources().getString(R.string.id_tienda));

        setcolor();

        ciudades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Any new tap discards a previously typed city by resetting the marker to " ".
                general.setOtra_ciudad(" ");
                // The selected row is stored as a decimal string, e.g. the fourth row becomes "3".
                general.setSel_ciudad(""+position);
                // Rows are redrawn after the new selection is stored.
                adapter.notifyDataSetChanged();

                // Builds the key as country id, city id and name joined by dashes, e.g. country 1,
                // city 5, "Cali" gives "1-5-Cali".
                general.setCiudad(lista_ciudades.get(position).getId_pais()+"-"+lista_ciudades.get(position).getId_ciudad()+"-"+lista_ciudades.get(position).getCiudad());

                // Only the exact name "Otra" opens the free-text panel.
                if(lista_ciudades.get(position).getCiudad().equals("Otra")){
                    agregar_ciudad.setVisibility(View.VISIBLE);
                    otra_ciudad = true;
                }
                else{
                    otra_ciudad = false;
                }

            }
        });

        // Resets the free-text city on every creation, so a value typed on an earlier visit does
        // not count for this one.
        general.setOtra_ciudad(" ");
        // Shows the loading overlay while the city request is pending.
        configuracion_progress_bar();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button18:

                // Hides the soft keyboard before closing the panel.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(ciudad.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Cancelling leaves the marker at " ", so back stays blocked while "Otra" is still
                // selected.
                agregar_ciudad.setVisibility(View.GONE);

                break;

            case R.id.button19:

                InputMethodManager inputManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager2.hideSoftInputFromWindow(ciudad.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Only a zero-length entry is rejected; text made only of spaces passes, and a
                // single space leaves the marker unchanged, so back stays blocked.
                if(ciudad.getText().toString().length() == 0){
                    Toast toast = Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.ciudad_no_valida), Toast.LENGTH_LONG);
                    centerText(toast.getView());
                    toast.show();
                }
                else{
                    // Any stored value other than " " counts as typed, which lets back leave the
                    // screen.
                    general.setOtra_ciudad(ciudad.getText().toString());
                    agregar_ciudad.setVisibility(View.GONE);
                }
                break;

        }
    }

    public void onBackPressed() {

        // Blocks leaving only when "Otra" is selected and no city has been typed; every other case
        // closes the screen.
        if(general.getOtra_ciudad().equals(" ") && otra_ciudad){

            agregar_ciudad.setVisibility(View.GONE);

            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(""+getResources().getString(R.string.app_name));
            builder1.setMessage("Escogiste Otra como ciudad de destino. Por favor indícanos que ciudad es para hacer llegar tu pedido.");
            // The dialog is cancelable, so dismissing it without the button leaves the panel
            // hidden.
            builder1.setCancelable(true);

            builder1.setNeutralButton("Aceptar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Accepting the warning reopens the free-text panel so the city can be
                            // typed.
                            agregar_ciudad.setVisibility(View.VISIBLE);

                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();

        }
        else{

            // super.onBackPressed finishes the activity; finish is then called again.
            super.onBackPressed();
            finish();

        }

    }


    public void setcolor()
    {
        int r=Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g=Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b=Integer.parseInt(getResources().getString(R.string.fondo1_b));

        int r1=Integer.parseInt(getResources().getString(R.string.texto_r));
        int g1=Integer.parseInt(getResources().getString(R.string.texto_g));
        int b1=Integer.parseInt(getResources().getString(R.string.texto_b));

        // The second background colour is used only for the accept button; cancel takes the main
        // one.
        int r2=Integer.parseInt(getResources().getString(R.string.fondo2_r));
        int g2=Integer.parseInt(getResources().getString(R.string.fondo2_g));
        int b2=Integer.parseInt(getResources().getString(R.string.fondo2_b));


        fondo.setBackgroundColor(Color.rgb(r, g, b));

        titulo.setTextColor(Color.rgb(r1, g1, b1));
        t_cargando.setTextColor(Color.rgb(r1, g1, b1));

        cancelar.setBackgroundColor(Color.rgb(r, g, b));
        aceptar.setBackgroundColor(Color.rgb(r2, g2, b2));

    }


    public void respuesta(List<CiudadesVO> lista) {
        lista_ciudades.clear();
        // The clear empties the previous list object before the field is pointed at the received
        // list.
        lista_ciudades = lista;

        adapter.clear();
        // The adapter is emptied and refilled from the same list the click handler reads, keeping
        // row positions aligned.
        adapter.addAll(lista_ciudades);
        // Setting the adapter on every response attaches the list to the view.
        ciudades.setAdapter(adapter);

        // Removing the overlay here makes the list usable only after the data has arrived.
        fondo_progress.setVisibility(View.GONE);
    }

    void centerText(View view){

        if(view instanceof  TextView){
            ((TextView) view).setGravity(Gravity.CENTER);
        }
        else if(view instanceof ViewGroup){
            int n=((ViewGroup) view).getChildCount();
            for(int i=0; i<n; i++){
                centerText(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Shows the loading overlay and themes it: a box with rounded corners in the main background
     * colour and a spinner tinted with the text colour.
     */
    public void configuracion_progress_bar() {
        fondo_progress.setVisibility(View.VISIBLE);
        RelativeLayout progress = (RelativeLayout)findViewById(R.id.progress);
        ProgressBar progress_bar = (ProgressBar)findViewById(R.id.progressBar);

        GradientDrawable shape =  new GradientDrawable();
        // The radius is in pixels, so the rounding looks smaller on denser screens.
        shape.setCornerRadius(8);

        int r=Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g=Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b=Integer.parseInt(getResources().getString(R.string.fondo1_b));

        int r3=Integer.parseInt(getResources().getString(R.string.texto_r));
        int g3=Integer.parseInt(getResources().getString(R.string.texto_g));
        int b3=Integer.parseInt(getResources().getString(R.string.texto_b));

        shape.setColor(Color.rgb(r, g, b));
        progress.setBackground(shape);
        // MULTIPLY multiplies the spinner's own colours by the text colour, so white parts take
        // the text colour and dark parts stay dark.
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r3, g3, b3), PorterDuff.Mode.MULTIPLY);
    }
}
