/*
 * Activity screen where the user asks for a password reset by typing an email address. onCreate
 * binds the views, applies a font loaded from assets and calls setcolor for resource-defined
 * colors. The send button checks the address is non-empty, matches the email pattern and that
 * Servicios reports connectivity. Only then does it pass the client id and trimmed address to a
 * new Servicios. resp_rec turns a result string into a centered toast and closes the screen on
 * success.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.Singleton;

public class RecuperarPwd extends Activity implements OnClickListener{
	private TextView textRec,textCorreo;
	private Button btnCancel, btnEnviar;
	private EditText correoRec;
	private RelativeLayout fondo;
	private Typeface font;
	private Bundle data;
	private Singleton general = Singleton.getInstance();
	private String actividad ="";
	/**
	 * Rebuilt on each accepted send, so it only lives from the latest request.
	 */
	private Servicios servicios;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);//llama al onCreate de la clase Activity
		setContentView(R.layout.recuperar_pwd);//setea el xml que se asociara a la actividad
		textRec = (TextView) findViewById(R.id.textRec);
		textCorreo = (TextView) findViewById(R.id.textCorreo);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnEnviar = (Button) findViewById(R.id.btnEnviar);
		correoRec = (EditText) findViewById(R.id.correoRec);
		fondo = (RelativeLayout)this.findViewById(R.id.relativeLayout7);
		
		
		font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");	
		
		textRec.setTypeface(font,Typeface.BOLD);
		textCorreo.setTypeface(font);
		btnCancel.setTypeface(font,Typeface.BOLD);
		btnEnviar.setTypeface(font,Typeface.BOLD);
		correoRec.setTypeface(font);
		
		btnCancel.setOnClickListener(this);
		btnEnviar.setOnClickListener(this);
		  
		// Must run after the findViewById calls, since setcolor writes to fondo, both buttons and
		// textRec.
		setcolor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
				finish();
				break;
		case R.id.btnEnviar:{
				
				// Checks run in a fixed order: empty input, then address format, then
				// connectivity. Only the first failing check shows its message, and the request is
				// sent only when all three pass.
				if(correoRec.getText().toString().trim().length() != 0)
				{
					if(android.util.Patterns.EMAIL_ADDRESS.matcher(correoRec.getText().toString().trim()).matches())
					{
						if(Servicios.haveInternet(getApplicationContext()))
						{
							// The activity itself is handed to Servicios along with the client id
							// string resource and the trimmed address.
							servicios = new Servicios(this);
							servicios.ServicioRecuperarPwd(this,getResources().getString(R.string.id_cliente),correoRec.getText().toString().trim());
						}
						else{
							Toast toast1 =
									Toast.makeText(getApplicationContext(),
											""+getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
									RecuperarPwd.this.centerText(toast1.getView());
									toast1.show();
						}
					}
					else{
							Toast toast1 =
									Toast.makeText(getApplicationContext(),
											""+getResources().getString(R.string.correo_no_valido), Toast.LENGTH_LONG);
									RecuperarPwd.this.centerText(toast1.getView());
									toast1.show();
						}
				}
				else
				{
					Toast toast1 =
							Toast.makeText(getApplicationContext(),
									""+getResources().getString(R.string.correo_vacio), Toast.LENGTH_LONG);
							RecuperarPwd.this.centerText(toast1.getView());
							toast1.show();

				}
				break;
			}
		}
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
			finish();
	}	
	
	public void setcolor()
    {
    	// Each channel is a decimal string resource parsed to int, for example "255", "255", "255"
    	// gives white. A non-numeric value throws NumberFormatException and breaks onCreate.
    	int fondoR = Integer.parseInt(getResources().getString(R.string.fondo1_r));
    	int fondoG = Integer.parseInt(getResources().getString(R.string.fondo1_g));
    	int fondoB = Integer.parseInt(getResources().getString(R.string.fondo1_b));
    	
    	int colorR = Integer.parseInt(getResources().getString(R.string.texto_r));
    	int colorG = Integer.parseInt(getResources().getString(R.string.texto_g));
    	int colorB = Integer.parseInt(getResources().getString(R.string.texto_b));
    	
    	// The layout and both buttons share the background color so the buttons blend into it.
    	fondo.setBackgroundColor(Color.rgb(fondoR, fondoG, fondoB));
    	btnEnviar.setBackgroundColor(Color.rgb(fondoR, fondoG, fondoB));
    	btnCancel.setBackgroundColor(Color.rgb(fondoR, fondoG, fondoB));
    	
    	btnCancel.setTextColor(Color.rgb(colorR, colorG, colorB));
    	btnEnviar.setTextColor(Color.rgb(colorR, colorG, colorB));
    	textRec.setTextColor(Color.rgb(colorR, colorG, colorB));
    	
    	
    }
	
	/**
	 * Only the exact string "100" counts as success. Any other value, including an empty string,
	 * shows the not-registered message and keeps the screen open. A null argument would throw on
	 * equals.
	 */
	public void resp_rec(String resultado)
    {			
    		if(resultado.equals("100"))
    		{
    			Toast toast1 =
						Toast.makeText(getApplicationContext(),
								"Una nueva contraseña fue enviada a su correo", Toast.LENGTH_LONG);
						RecuperarPwd.this.centerText(toast1.getView());
						toast1.show();
    			// The toast was created with the application context, so it stays visible after
    			// this activity finishes.
    			finish();
    		}
    		else 
    		{
    			Toast toast1 =
						Toast.makeText(getApplicationContext(),
								"Este correo no existe o no se encuentra registrado.", Toast.LENGTH_LONG);
						RecuperarPwd.this.centerText(toast1.getView());
						toast1.show();
    		}
    } 
	
	/**
	 * Walks the view tree recursively: a TextView is centered, a ViewGroup has each child visited,
	 * and any other view, including null, is left as is.
	 */
	void centerText(View v) {
	    if(v instanceof TextView) {
	        ((TextView)v).setGravity(Gravity.CENTER);
	    } else if(v instanceof ViewGroup) {
	        ViewGroup vg = (ViewGroup)v;
	        int len = vg.getChildCount();
	        for (int i=0 ; i<len ; i++)
	            centerText(vg.getChildAt(i));
	    } 
	 }
}
