/*
 * Lets the user write a comment of up to 120 characters and post it for the product at the
 * Singleton's current detail position. A click on the send button checks that the trimmed text is
 * not empty and that Servicios reports a connection, then hides the keyboard and starts the
 * enviar_comentario task. The task shows a progress overlay, posts a multipart form in the
 * background and stores the server's "respuesta" value and a status flag in fields. Back on the UI
 * thread, it hides the overlay and shows a success or error dialog. On success, OK opens
 * Comentarios and closes this screen. Every color comes from string resources that hold RGB
 * components.
 */
package com.velvorio.dermago.Class;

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
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.Singleton;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Agregar_Comentario extends Activity implements View.OnClickListener {

    private AsyncTask<Location, Boolean, Void> enviar_comentario;
    private EditText comentario;
    private TextView cant_caracteres;
    private Typeface font;
    private Button enviar;
    private RelativeLayout fondo1,fondo_titulo,fondo_progress;
    /**
     * Written on the background thread and read in onPostExecute. It first holds the raw response
     * body, then only the "respuesta" value once the JSON parses.
     */
    private String responseBody="";
    private Singleton general = Singleton.getInstance();
    /**
     * Read once in onCreate and sent as the id_usuario form part.
     */
    private String id_usuario;
    private TextView text,texto1,texto2,t_cargando;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agregar_comentario);
        comentario=(EditText)findViewById(R.id.editText6);

        texto1=(TextView)findViewById(R.id.textView60);
        texto2=(TextView)findViewById(R.id.textView58);
        text=(TextView)findViewById(R.id.textView5);
        t_cargando=(TextView)findViewById(R.id.textView88);

        cant_caracteres=(TextView)findViewById(R.id.textView59);
        enviar=(Button)findViewById(R.id.button12);
        fondo1=(RelativeLayout)findViewById(R.id.fondo1);
        fondo_titulo=(RelativeLayout)findViewById(R.id.relativeLayout7);
        fondo_progress=(RelativeLayout)findViewById(R.id.fondo_progress);
        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
        comentario.setTypeface(font);
        texto1.setTypeface(font);
        texto2.setTypeface(font);
        enviar.setTypeface(font,Typeface.BOLD);
        cant_caracteres.setTypeface(font,Typeface.BOLD);
        text.setTypeface(font,Typeface.BOLD);
        t_cargando.setTypeface(font,Typeface.BOLD);


        enviar.setOnClickListener(this);
        fondo_progress.setVisibility(View.GONE);

        // This drawable is tinted with the text color and becomes the send button's background.
        Drawable carro = getResources().getDrawable(R.drawable.carrito_pedido);
        // Three RGB triples: i is the main background, j is the counter color and k is the text
        // color. Each component is parsed from a string resource, so a non-numeric value makes
        // Integer.parseInt throw and onCreate fail. Color.rgb expects each value in 0–255.
        int i[]={0,0,0},j[]={0,0,0},k[]={0,0,0};

        //fondos
        i[0]= Integer.parseInt(getResources().getString(R.string.fondo1_r));
        i[1]= Integer.parseInt(getResources().getString(R.string.fondo1_g));
        i[2]= Integer.parseInt(getResources().getString(R.string.fondo1_b));

        j[0]= Integer.parseInt(getResources().getString(R.string.fondo2_r));
        j[1]= Integer.parseInt(getResources().getString(R.string.fondo2_g));
        j[2]= Integer.parseInt(getResources().getString(R.string.fondo2_b));

        //textos
        k[0]= Integer.parseInt(getResources().getString(R.string.texto_r));
        k[1]= Integer.parseInt(getResources().getString(R.string.texto_g));
        k[2]= Integer.parseInt(getResources().getString(R.string.texto_b));

        // SRC_ATOP paints the color only over the drawable's opaque pixels, so its shape keeps its
        // outline.
        carro.setColorFilter(Color.rgb(k[0], k[1], k[2]), PorterDuff.Mode.SRC_ATOP);

        cant_caracteres.setTextColor(Color.rgb(j[0], j[1], j[2]));

        fondo1.setBackgroundColor(Color.rgb(i[0], i[1], i[2]));
        fondo_titulo.setBackgroundColor(Color.rgb(i[0], i[1], i[2]));


        text.setTextColor(Color.rgb(k[0], k[1], k[2]));
        enviar.setTextColor(Color.rgb(k[0], k[1], k[2]));
        enviar.setBackground(carro);
        t_cargando.setTextColor(Color.rgb(k[0], k[1], k[2]));


        id_usuario=general.getUid();

        // The filter drops typed or pasted text beyond 120 characters, which keeps the counter
        // below from going negative.
        comentario.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(120)});

        comentario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

                // The counter shows the characters left, padded with spaces. For example, 45 typed
                // characters give " 75 ".
                cant_caracteres.setText(" "+String.valueOf( 120-comentario.length())+" ");

                // The length filter keeps the text at 120 characters or fewer, so this runs only
                // at exactly 120. The field stays editable, so text at the cap can be corrected.
                if(comentario.length()==120 || comentario.length()>120){
                    cant_caracteres.setText(" 0 ");
                }

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Both cases run the same validation and send steps. Only button12 is given this listener
        // in onCreate.
        switch (v.getId()) {
            case R.id.fondo1:

                // The text is trimmed first, so a comment of only spaces counts as empty: it gets
                // a dialog and no request.
                if(comentario.getText().toString().trim().length()==0){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Agregar_Comentario.this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+ getResources().getString(R.string.coment_vacio));
                    alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }else{

                    // Connectivity is checked before the task starts. Without a connection, only a
                    // centered toast is shown and the text is kept.
                    boolean internet=Servicios.haveInternet(getApplicationContext());

                    if(internet==true){
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(comentario.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // Each accepted click creates and runs a new task instance. An AsyncTask
                        // can be executed only once.
                        new enviar_comentario(this).execute();
                    }else{
                        Toast toast = Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                        centerText(toast.getView());
                        toast.show();
                    }
                }

                break;

            case R.id.button12:
                if(comentario.getText().toString().trim().length()==0){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Agregar_Comentario.this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+ getResources().getString(R.string.coment_vacio));
                    alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }else{

                    boolean internet=Servicios.haveInternet(getApplicationContext());

                    if(internet==true){
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(comentario.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        new enviar_comentario(this).execute();
                    }else{
                        Toast toast = Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                        centerText(toast.getView());
                        toast.show();
                    }
                }
                break;

        }
    }

    /**
     * The base call finishes this Activity, and the explicit finish repeats that. A new
     * Comentarios screen is then started rather than returning to an existing one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent in=new Intent(this, Comentarios.class);
        startActivity(in);
    }

    /**
     * The Location parameter type is not used: execute() is called with no arguments, and results
     * travel through status and responseBody.
     */
    private class enviar_comentario extends AsyncTask<Location, Boolean, Void> {

        /**
         * Set to 1 when the request and the JSON parse both succeed, and 0 after any caught
         * failure. onPostExecute reads it.
         */
        int status;
        Context mContext;

        public enviar_comentario(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            configuracion_progress_bar();
        }

        @Override
        protected Void doInBackground(Location... params) {

            // A fresh client is built per task, and its connection manager is shut down after the
            // request.
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            // The endpoint is the base URL string resource with the comment upload path appended.
            HttpPost httppost = new HttpPost(getResources().getString(R.string.ulr_base) + "subida/comentario_Producto");

            MultipartEntity mpEntity = new MultipartEntity();
            try {
                // The product id is taken from the Singleton's product list at the stored detail
                // position. That position must still point at the product being commented on.
                mpEntity.addPart("id_producto", new StringBody(general.getProductosVO().get(general.getPosicion_detalle()).id));
                mpEntity.addPart("id_usuario", new StringBody(id_usuario));
                // The text is trimmed before sending, as in the empty check before sending, so a
                // comment of only spaces is never sent.
                mpEntity.addPart("comentario", new StringBody(comentario.getText().toString().trim()));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            httppost.setEntity(mpEntity);
            // Success is assumed here, and each catch below resets it to 0.
            status=1;
            HttpResponse response;
            try {
                response = httpclient.execute(httppost);
                // Reads the whole response entity into a string before parsing.
                responseBody = EntityUtils.toString(response.getEntity());

                try {
                    JSONObject myObject = new JSONObject(responseBody);
                    // For example, a body of {"respuesta":"true"} leaves responseBody as "true". A
                    // body that is not JSON, or has no "respuesta" key, throws JSONException and
                    // sets status to 0.
                    responseBody=myObject.getString("respuesta");
                } catch (JSONException e) {
                    e.printStackTrace();
                    status=0;
                }

            } catch (ClientProtocolException e2) {
                e2.printStackTrace();
                status=0;
            } catch (IOException e3) {
                e3.printStackTrace();
                status=0;
            }
            // Runs after a success or a caught failure, releasing the client's connections.
            httpclient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The overlay is hidden first, whatever the outcome.
            fondo_progress.setVisibility(View.GONE);
            // Left with back while sending: the comment went, but this screen has no window for a dialog.
            if(isFinishing()) return;
            // Only "true" and "1" count as success. Every other answer, named or not, shows the
            // same error dialog, which just closes and keeps the typed text so it can be sent
            // again.
            if(status==1){
                if (responseBody.equals("true")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Agregar_Comentario.this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+ getResources().getString(R.string.coment_ok));
                    alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On success, OK opens the comments list, then closes the dialog and
                            // this screen, so back does not return to the form.
                            Intent in=new Intent(Agregar_Comentario.this, Comentarios.class);
                            startActivity(in);
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.show();

                }else if(responseBody.equals("1")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Agregar_Comentario.this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+getResources().getString(R.string.coment_ok));
                    alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent in=new Intent(Agregar_Comentario.this, Comentarios.class);
                            startActivity(in);
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.show();
                }else if(responseBody.equals("0")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Agregar_Comentario.this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+getResources().getString(R.string.error));
                    alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }else if(responseBody.equals("false")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Agregar_Comentario.this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+getResources().getString(R.string.error));
                    alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }else if(responseBody.equals("2")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Agregar_Comentario.this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+getResources().getString(R.string.error));
                    alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Agregar_Comentario.this);
                    alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                    alertDialog.setMessage(""+getResources().getString(R.string.error));
                    alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }else{
                // Status 0 covers network errors and unparseable replies, and shows the same error
                // message.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Agregar_Comentario.this);
                alertDialog.setTitle(""+getResources().getString(R.string.app_name));
                alertDialog.setMessage(""+getResources().getString(R.string.error));
                alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }


    /**
     * Focuses the field and asks for the keyboard with SHOW_IMPLICIT, so the system may decline to
     * show it. It then installs a listener that hides the keyboard on the Done action or an Enter
     * key press.
     */
    private void showKeyboardText()
    {
        comentario.requestFocus();

        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(comentario, InputMethodManager.SHOW_IMPLICIT);

        comentario.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // When actionId is IME_ACTION_DONE, the || short-circuits and the key event is not
                // examined.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event.getAction() == KeyEvent.ACTION_DOWN && event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(comentario.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Returning true consumes the action, so the field does not also apply its
                    // default behavior for it.
                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * Shows the progress overlay and styles it. The box gets a rounded background in the main
     * background color, and the spinner is tinted with the text color.
     */
    public void configuracion_progress_bar(){
        fondo_progress.setVisibility(View.VISIBLE);
        RelativeLayout progress=(RelativeLayout)findViewById(R.id.progress) ;
        ProgressBar progress_bar=(ProgressBar)findViewById(R.id.progressBar);

        GradientDrawable front = new GradientDrawable();
        // The corner radius is in pixels, not dp, so it looks smaller on dense screens.
        front.setCornerRadius(8);

        int i[]={0,0,0},k[]={0,0,0};

        //fondos
        i[0]= Integer.parseInt(getResources().getString(R.string.fondo1_r));
        i[1]= Integer.parseInt(getResources().getString(R.string.fondo1_g));
        i[2]= Integer.parseInt(getResources().getString(R.string.fondo1_b));

        //textos
        k[0]= Integer.parseInt(getResources().getString(R.string.texto_r));
        k[1]= Integer.parseInt(getResources().getString(R.string.texto_g));
        k[2]= Integer.parseInt(getResources().getString(R.string.texto_b));

        front.setColor(Color.rgb(i[0],i[1],i[2]));
        progress.setBackground(front);
        // MULTIPLY scales the spinner's own colors by the text color instead of replacing them, so
        // the tint depends on the drawable's base color.
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(k[0],k[1],k[2]),  PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Walks the view tree recursively. It centers the text of every TextView it reaches, descends
     * into ViewGroups, and leaves other views alone. With a null view, neither instanceof matches,
     * so nothing changes. For example, a toast view that is a layout containing a message TextView
     * ends up with that message centered.
     */
    void centerText(View view) {
        if (view instanceof TextView)
            ((TextView) view).setGravity(Gravity.CENTER);
        else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, n = group.getChildCount(); i < n; i++)
                centerText(group.getChildAt(i));
        }
    }

}
