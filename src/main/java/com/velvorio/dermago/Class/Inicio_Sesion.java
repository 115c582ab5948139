/*
 * Shows a login form, checks the email and password locally, and hands valid input to Servicios
 * for the remote login. onCreate binds the views, applies the font and theme colours, and reads an
 * optional "actividad" extra naming the screen to open after login. login_resp takes a LoginVO,
 * saves the user id, password and user info to preferences, copies the id into the shared
 * Singleton, and then routes to the requested screen or just closes. vacio shows the login error
 * toast. Themed colours come from numeric string resources.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.LoginVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

public class Inicio_Sesion extends Activity implements View.OnClickListener {

    private TextView titulo, t_correo, t_pwd;
    private Button cancelar, ingresar;
    private EditText correo, pwd;
    private Servicios servicios;
    private Typeface font;
    private RelativeLayout fondo;
    private Bundle data;
    private Singleton general = Singleton.getInstance();

    /**
     * Stays "" when no extras arrive, in which case login_resp only closes this screen.
     */
    private String actividad = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inicio_sesion);

        titulo=(TextView)findViewById(R.id.textView5);
        t_correo=(TextView)findViewById(R.id.textView26);
        t_pwd=(TextView)findViewById(R.id.textView27);

        cancelar=(Button)findViewById(R.id.button21);
        ingresar=(Button)findViewById(R.id.button22);

        correo=(EditText)findViewById(R.id.editText4);
        pwd=(EditText)findViewById(R.id.editText5);

        fondo=(RelativeLayout)findViewById(R.id.relativeLayout7);

        // The font is loaded from the app's assets and applied to every label, button and field
        // below.
        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");

        titulo.setTypeface(font, Typeface.BOLD);
        t_correo.setTypeface(font);
        t_pwd.setTypeface(font);
        cancelar.setTypeface(font, Typeface.BOLD);
        ingresar.setTypeface(font, Typeface.BOLD);
        correo.setTypeface(font);
        pwd.setTypeface(font);


        cancelar.setOnClickListener(this);
        ingresar.setOnClickListener(this);

        data = getIntent().getExtras();

        // Extras are optional; without them the post-login destination keeps its default.
        if(data!=null){
            actividad = data.getString("actividad");
        }

        setcolor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Cancel closes the form and returns to whichever screen opened it.
            case R.id.button21:
                finish();
            break;

            case R.id.button22:

                // Checks run in this order, so an entirely empty form reports the missing password
                // before the missing email.
                if(pwd.getText().toString().trim().length() == 0){
                    Toast toast = Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.pwd_vacio), Toast.LENGTH_LONG);
                    centerText(toast.getView());
                    toast.show();
                } else if(correo.getText().toString().trim().length() == 0){
                    Toast toast = Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.correo_vacio), Toast.LENGTH_LONG);
                    centerText(toast.getView());
                    toast.show();
                } else if(!Patterns.EMAIL_ADDRESS.matcher(correo.getText().toString().trim()).matches()){
                    Toast toast = Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.correo_no_valido), Toast.LENGTH_LONG);
                    centerText(toast.getView());
                    toast.show();
                } else{
                    // Connectivity is checked before any request, so offline taps only produce a
                    // toast.
                    if(Servicios.haveInternet(getApplicationContext())){
                        servicios = new Servicios(this);
                        // The untrimmed field values are sent, so surrounding spaces that passed
                        // the checks reach the service unchanged.
                        servicios.ServicioLoginUsuario2(this, correo.getText().toString(), pwd.getText().toString());
                    }
                    else{
                        Toast toast = Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                        centerText(toast.getView());
                        toast.show();
                    }

                }

            break;

        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; finish is called again after it.
        finish();
    }


    public void setcolor()
    {
        int r=Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g=Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b=Integer.parseInt(getResources().getString(R.string.fondo1_b));

        // Text colour parts, applied to the button labels and the title below; the email and
        // password labels keep their layout colours.
        int r1=Integer.parseInt(getResources().getString(R.string.texto_r));
        int g1=Integer.parseInt(getResources().getString(R.string.texto_g));
        int b1=Integer.parseInt(getResources().getString(R.string.texto_b));

        fondo.setBackgroundColor(Color.rgb(r, g, b));
        ingresar.setBackgroundColor(Color.rgb(r, g, b));
        cancelar.setBackgroundColor(Color.rgb(r, g, b));

        cancelar.setTextColor(Color.rgb(r1, g1, b1));
        ingresar.setTextColor(Color.rgb(r1, g1, b1));

        titulo.setTextColor(Color.rgb(r1, g1, b1));

    }

    /**
     * Saves the login result and, based on actividad, opens the screen the user was trying to
     * reach before being asked to log in.
     */
    public void login_resp(LoginVO login) {

        SharedPreferencesManager.setUidUsuario(this, login.getUid());
        // Stores the password exactly as typed in the field, not as returned by the login result.
        SharedPreferencesManager.setPwd(this, pwd.getText().toString());

        // The id is read back from preferences so the Singleton holds the same value that was just
        // stored.
        general.setUid(SharedPreferencesManager.getUidUsuario(this));

        SharedPreferencesManager.setInfoUsuario(this, login);


        // "not" opens Notificaciones and "sol_ped" opens Solicitar_pedido; any other value opens
        // nothing.
        if(actividad.equals("not")){
            Intent i = new Intent(this, Notificaciones.class);
            startActivity(i);
        }
        else if(actividad.equals("sol_ped")){
            Intent i = new Intent(this, Solicitar_pedido.class);
            startActivity(i);
        }

        // Finishing after startActivity takes the login form off the back stack, so back from the
        // new screen skips it.
        finish();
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
     * Shows the login error message, centred like the validation toasts.
     */
    public void vacio() {
        Toast toast = Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.error_inicio), Toast.LENGTH_LONG);
        centerText(toast.getView());
        toast.show();
    }
}
