/*
 * Entry screen for account access: it styles three controls and sends the user to account
 * creation, sign-in or password recovery. An optional "actividad" extra is read in onCreate and
 * passed on to the creation and sign-in screens. Those two choices also close this screen, while
 * password recovery leaves it open underneath.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorio.dermago.R;

public class Tu_cuenta extends Activity implements View.OnClickListener {

    private Button crear_cuenta, ya_cuenta;
    private TextView text,btnRecuperarPwd;
    private Typeface font;
    private RelativeLayout fondo1;
    /**
     * Empty when the intent has no extras. If extras exist without this key, getString makes it
     * null, and that null is forwarded as is.
     */
    private String actividad = "";
    private Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tu_cuenta);

        crear_cuenta = (Button) findViewById(R.id.button15);
        ya_cuenta = (Button) findViewById(R.id.button16);
        text = (TextView) findViewById(R.id.textView5);

         btnRecuperarPwd = (TextView) findViewById(R.id.btnRecuperarPwd);

        fondo1 = (RelativeLayout) findViewById(R.id.relativeLayout7);


        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
        crear_cuenta.setTypeface(font, Typeface.BOLD);
        ya_cuenta.setTypeface(font, Typeface.BOLD);
        text.setTypeface(font, Typeface.BOLD);
        btnRecuperarPwd.setTypeface(font, Typeface.BOLD);

        crear_cuenta.setOnClickListener(this);
        ya_cuenta.setOnClickListener(this);
        btnRecuperarPwd.setOnClickListener(this);


        data = this.getIntent().getExtras();

        if (data != null) {
            actividad = data.getString("actividad");

        }


        setcolor();
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, so each id here must match the one registered in
        // onCreate.
        switch (v.getId()) {
            case R.id.button15:
                Intent i = new Intent(this, Crear_cuenta.class);
                i.putExtra("actividad", actividad);
                startActivity(i);

                // Closing here means Back from the new screen skips this one.
                finish();

                break;

            case R.id.button16:
                Intent in = new Intent(this, Inicio_Sesion.class);
                in.putExtra("actividad", actividad);
                startActivity(in);
                finish();
                break;

            case R.id.btnRecuperarPwd:

                // No "actividad" is passed and this screen is not finished, so Back from recovery
                // returns here.
                Intent intPwd=new Intent(this,RecuperarPwd.class);
                startActivity(intPwd);
                break;

            default:
                break;
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Both buttons and the header share the fondo1 background, and text uses the texto colour. Any
     * channel string that is not an integer makes parseInt throw before any colour is applied.
     */
    public void setcolor() {
        int r_fondo1 = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g_fondo1 = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b_fondo1 = Integer.parseInt(getResources().getString(R.string.fondo1_b));

        int r_fondo2 = Integer.parseInt(getResources().getString(R.string.fondo2_r));
        int g_fondo2 = Integer.parseInt(getResources().getString(R.string.fondo2_g));
        int b_fondo2 = Integer.parseInt(getResources().getString(R.string.fondo2_b));

        int r_texto = Integer.parseInt(getResources().getString(R.string.texto_r));
        int g_texto = Integer.parseInt(getResources().getString(R.string.texto_g));
        int b_texto = Integer.parseInt(getResources().getString(R.string.texto_b));


        crear_cuenta.setBackgroundColor(Color.rgb(r_fondo1, g_fondo1, b_fondo1));
        ya_cuenta.setBackgroundColor(Color.rgb(r_fondo1, g_fondo1, b_fondo1));
        fondo1.setBackgroundColor(Color.rgb(r_fondo1, g_fondo1, b_fondo1));

        crear_cuenta.setTextColor(Color.rgb(r_texto, g_texto, b_texto));
        ya_cuenta.setTextColor(Color.rgb(r_texto, g_texto, b_texto));
        text.setTextColor(Color.rgb(r_texto, g_texto, b_texto));
    }

}
