/*
 * Edits or deletes the address held by SingletonDireccion. onCreate prefills the text field from
 * that address and styles the views. button18 posts the edited text to
 * usuarios/actualizar_direccion and button19 posts to usuarios/eliminar_direccion. Both requests
 * send the address id and the uid from Singleton and treat response code "100" as success, showing
 * a toast and closing the activity. Any other code, or a failed request, shows an error toast and
 * keeps the screen open.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.Utils.SingletonDireccion;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditarDireccion extends Activity {

    Button button18,button19;
    TextView textView5,textView71;
    EditText editText9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_direccion);

        // Keeps the keyboard hidden when the screen opens, even though editText9 is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        textView5 = (TextView) findViewById(R.id.textView5);
        textView71 = (TextView) findViewById(R.id.textView71);
        editText9 = (EditText) findViewById(R.id.editText9);
        button18 = (Button) findViewById(R.id.button18);
        button19 = (Button) findViewById(R.id.button19);

        Typeface font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
        textView5.setTypeface(font,Typeface.BOLD);
        textView71.setTypeface(font,Typeface.BOLD);
        editText9.setTypeface(font,Typeface.BOLD);
        button18.setTypeface(font,Typeface.BOLD);
        button19.setTypeface(font,Typeface.BOLD);

        // Only the update button gets the fondo1 theme colour; button19 keeps its layout
        // background.
        int r2 = Integer.parseInt(this.getResources().getString(R.string.fondo1_r));
        int g2 = Integer.parseInt(this.getResources().getString(R.string.fondo1_g));
        int b2 = Integer.parseInt(this.getResources().getString(R.string.fondo1_b));

        button18.setBackgroundColor(Color.rgb(r2,g2,b2));

        // Declared final so both click listeners can use it; they read getDireccionesVO at tap
        // time, not when the listeners are created.
        final SingletonDireccion singletonDireccion = SingletonDireccion.getInstance();

        // If getDireccionesVO is null, the dereference throws and the empty catch leaves the field
        // as laid out.
        try {

            editText9.setText(singletonDireccion.getDireccionesVO().getDireccion());

        }catch (Exception e){

        }

        button18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no address selected there is nothing to update, so the tap does nothing.
                if (singletonDireccion.getDireccionesVO() == null){

                }else{

                    // Only an exactly empty field is rejected; text made only of spaces passes and
                    // is sent.
                    if (editText9.getText().toString().equals("")){
                        Toast.makeText(getApplication(), "Direccion vacia", Toast.LENGTH_SHORT).show();
                    }else{

                        //INICIO
                        final Singleton inicio = Singleton.getInstance();


                        // A new client is built on each tap, so two quick taps send two requests.
                        AsyncHttpClient mClient = new AsyncHttpClient();

                        RequestParams params = new RequestParams();

                        // id_direccion selects the address and uid identifies the user; direccion
                        // carries the new text.
                        params.put("id_direccion",singletonDireccion.getDireccionesVO().getId());
                        params.put("uid",inicio.getUid());
                        params.put("direccion",editText9.getText().toString());

                        String url = "https://api.tienda.example/v2/";
                        String url_ = url + "usuarios/actualizar_direccion";

                        mClient.post(url_, params, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);

                                try {
                                    String code = response
                                            .getString("code");
                                    // On code "100", finish closes the editor. A response without
                                    // "code" throws JSONException, which is only printed, so the
                                    // user sees no toast.
                                    if (code.equals("100")) {

                                        Toast.makeText(getApplicationContext(),"Direccion actualizada",Toast.LENGTH_SHORT).show();
                                        finish();

                                    } else {
                                        Toast.makeText(getApplicationContext(),"Error de actualizacion",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Shows the same error toast as a non-100 code, and the screen stays
                            // open for another try.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                Toast.makeText(getApplicationContext(),"Error de actualizacion",Toast.LENGTH_SHORT).show();
                            }
                        });


                    }
                }
            }
        });


        button19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletion sends only id_direccion and uid. The text field is ignored, so deletion
                // works even when editText9 is empty.
                if (singletonDireccion.getDireccionesVO() == null){

                }else {
                    //INICIO
                    final Singleton inicio = Singleton.getInstance();


                    AsyncHttpClient mClient = new AsyncHttpClient();

                    RequestParams params = new RequestParams();

                    params.put("id_direccion", singletonDireccion.getDireccionesVO().getId());
                    params.put("uid", inicio.getUid());

                    String url = "https://api.tienda.example/v2/";
                    String url_ = url + "usuarios/eliminar_direccion";

                    mClient.post(url_, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                String code = response.getString("code");
                                // As with the update, "100" closes the screen and anything else
                                // keeps it open with an error toast.
                                if (code.equals("100")) {

                                    Toast.makeText(getApplicationContext(), "Direccion eliminada", Toast.LENGTH_SHORT).show();
                                    finish();


                                } else {
                                    Toast.makeText(getApplicationContext(), "Error de eliminacion", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Toast.makeText(getApplicationContext(), "Error de eliminacion", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }
}
