/*
 * Shows the confirmation screen after an order is sent. It loads the layout, applies the thin font
 * and the resource colours, and offers one button. The finalizar button and the back key both
 * close the screen, open Inicio and set the Singleton's dir_sel to "1000", so the Singleton ends
 * in the same state whichever way the user leaves.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.Singleton;

public class Pedido_Enviado extends Activity implements View.OnClickListener {
    private TextView texto_titulo,texto1,texto2;
    private Button finalizar;
    private ImageView image;
    private RelativeLayout fondo_titulo;
    private Typeface font;
    private Singleton general = Singleton.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedido_enviado);
        texto_titulo=(TextView)findViewById(R.id.textView5);
        texto1=(TextView)findViewById(R.id.textView83);
        texto2=(TextView)findViewById(R.id.textView86);
        image=(ImageView)findViewById(R.id.imageView29);
        finalizar=(Button)findViewById(R.id.finalizar);
        fondo_titulo=(RelativeLayout)findViewById(R.id.relativeLayout7);

        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
        texto1.setTypeface(font, Typeface.BOLD);
        texto2.setTypeface(font,Typeface.BOLD);
        texto_titulo.setTypeface(font, Typeface.BOLD);
        finalizar.setTypeface(font, Typeface.BOLD);


        finalizar.setOnClickListener(this);
        setcolor();

    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case  R.id.finalizar:
                // finish only marks the activity for closing; the statements below still run, so
                // Inicio is started and the Singleton is updated.
                finish();
                Intent in= new Intent(this,Inicio.class);
                startActivity(in);
                general.setDir_sel("1000");
                break;

        }
    }
    @Override
    public void onBackPressed() {
        // The default back action already finishes the activity, so the extra finish call has no
        // further effect; Inicio then opens on top.
        super.onBackPressed();
        finish();
        Intent in= new Intent(this,Inicio.class);
        startActivity(in);
        general.setDir_sel("1000");
    }

    /**
     * Each channel is parsed from a string resource, so a non-numeric value throws. The fondo1
     * colour tints the icon and header, fondo2 colours the first message and the button, and the
     * texto colour is used for the title.
     */
    public void setcolor(){
        Drawable imagen=getResources().getDrawable(R.drawable.solicitar_ico_pedido);
        int c1 = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int c2 = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int c3 = Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int c4 = Integer.parseInt(getResources().getString(R.string.fondo2_r));
        int c5 = Integer.parseInt(getResources().getString(R.string.fondo2_g));
        int c6 = Integer.parseInt(getResources().getString(R.string.fondo2_b));
        int c7 = Integer.parseInt(getResources().getString(R.string.texto_r));
        int c8 = Integer.parseInt(getResources().getString(R.string.texto_g));
        int c9 = Integer.parseInt(getResources().getString(R.string.texto_b));
        imagen.setColorFilter(Color.rgb(c1, c2, c3), PorterDuff.Mode.SRC_ATOP);
        image.setImageDrawable(imagen);
        texto1.setTextColor(Color.rgb(c4, c5, c6));
        fondo_titulo.setBackgroundColor(Color.rgb(c1, c2, c3));
        finalizar.setBackgroundColor(Color.rgb(c4, c5, c6));
        texto_titulo.setTextColor(Color.rgb(c7, c8, c9));
    }

}
