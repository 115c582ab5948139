/*
 * Shows a screen where the user rates an order with one to three stars and an optional comment,
 * then sends the rating in a background task. The star taps in onClick set valor_calificacion, and
 * the send button only starts enviar_calificacion once that value is non-zero and
 * Servicios.haveInternet reports a connection. The task posts a multipart form to the ulr_base
 * resource plus "tiendas/calificar_pedido". The form carries the order id from SingletonHistorial
 * and the user id from Singleton. It then reads the "code" field of the JSON reply into
 * responseBody. onPostExecute hides the progress overlay, and only code "100" leads to the success
 * dialog and back to historialNuevo.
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
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.Utils.SingletonHistorial;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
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

public class CalificarNuevo extends Activity implements View.OnClickListener{
	/**
	 * Supplies the order id sent as id_transaccion, so it must already hold the order being rated
	 * when this screen opens.
	 */
	private SingletonHistorial historial_producto=SingletonHistorial.getInstance();
	Button enviar,cancelarbtn;
	private TextView texto_producto;
	private TextView texto_comen;
	private TextView t_cargando;
	private RelativeLayout fondo_progress;
	private String[] items;
	private ImageView logo,estrella1,estrella2,estrella3;
	private LinearLayout fondo1;
	private Typeface font;
	private EditText comentario;
	/**
	 * Written by doInBackground and read by onPostExecute: first the raw reply body, then only its
	 * "code" value, e.g. a body of {"code":"100"} leaves "100".
	 */
	private String responseBody="";
	private AsyncTask<Location, Boolean, Void> enviar_comentario;
	/**
	 * 0 means no star chosen yet; 1, 2 or 3 after a star tap, and sent as the calificacion part.
	 */
	private int valor_calificacion=0;
	private Singleton general = Singleton.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calificar_nuevo);
		logo = (ImageView)findViewById(R.id.imageView6);
		texto_producto = (TextView)findViewById(R.id.textView7);
		texto_comen=(TextView)findViewById(R.id.textView14);
		t_cargando = (TextView)findViewById(R.id.textView88);
		enviar = (Button)findViewById(R.id.button4);
		cancelarbtn=(Button)findViewById(R.id.cancelarbtn);
		estrella1 = (ImageView)findViewById(R.id.button5);
		estrella2 = (ImageView)findViewById(R.id.button6);
		estrella3 = (ImageView)findViewById(R.id.button7);
		comentario=(EditText) findViewById(R.id.editText2);
		fondo1 = (LinearLayout)findViewById(R.id.relativeLayout6);
		fondo_progress = (RelativeLayout)findViewById(R.id.fondo_progress);
		DecimalFormat formateador = new DecimalFormat("###,###.##");
		
		enviar.setOnClickListener(this);
		cancelarbtn.setOnClickListener(this);
		estrella1.setOnClickListener(this);
		estrella2.setOnClickListener(this);
		estrella3.setOnClickListener(this);
		font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
		texto_producto.setTypeface(font,Typeface.BOLD);
		texto_comen.setTypeface(font,Typeface.BOLD);
		comentario.setTypeface(font);
		enviar.setTypeface(font,Typeface.BOLD);
		cancelarbtn.setTypeface(font,Typeface.BOLD);
		t_cargando.setTypeface(font,Typeface.BOLD);
		// Needs every view field above to be found first, since setcolor writes colours straight
		// onto them.
		setcolor();
		// The loading overlay stays hidden until configuracion_progress_bar shows it at the start
		// of a send.
		fondo_progress.setVisibility(View.GONE);
		
		items=getResources().getStringArray(R.array.estados);
		valor_calificacion=0;
	}
	
	@Override
	public void onBackPressed() {
		// super finishes this screen; historialNuevo is then started so back always lands on the
		// order history.
		super.onBackPressed();
		Intent  in= new Intent(CalificarNuevo.this,historialNuevo.class);
		startActivity(in);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		// Each star fills itself and the ones before it with pedidos_estrella1 and resets the rest
		// to pedidos_estrella, e.g. tapping the second star after the third lowers the rating from
		// 3 to 2.
		case R.id.button5:
			valor_calificacion=1;
			estrella1.setBackgroundResource(R.drawable.pedidos_estrella1);
			estrella2.setBackgroundResource(R.drawable.pedidos_estrella);
			estrella3.setBackgroundResource(R.drawable.pedidos_estrella);
			break;
		case R.id.button6:
			valor_calificacion=2;
			estrella1.setBackgroundResource(R.drawable.pedidos_estrella1);
			estrella2.setBackgroundResource(R.drawable.pedidos_estrella1);
			estrella3.setBackgroundResource(R.drawable.pedidos_estrella);
			break;
		case R.id.button7:
			valor_calificacion=3;
			estrella1.setBackgroundResource(R.drawable.pedidos_estrella1);
			estrella2.setBackgroundResource(R.drawable.pedidos_estrella1);
			estrella3.setBackgroundResource(R.drawable.pedidos_estrella1);
			break;
		case R.id.button4:
			// No star picked: only the coment_cal_vacio dialog appears and nothing is sent; an
			// empty comment by itself does not block sending.
			if(valor_calificacion==0){
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
		                CalificarNuevo.this);

		               alertDialog.setTitle(""+getResources().getString(R.string.app_name));
		               alertDialog.setMessage(""+getResources().getString(R.string.coment_cal_vacio));
		               alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							
				            @Override
				            public void onClick(DialogInterface dialog, int which){			
				   
				            	dialog.dismiss();
				            }
				        });
		               

		               alertDialog.show();
			}else{
				if (Servicios.haveInternet(getApplicationContext())) { 
					// A new task instance is made on every tap, because an AsyncTask can be
					// executed only once.
					new enviar_calificacion(this).execute();
				}else {
					Toast toast = Toast.makeText(
							getApplicationContext(),
							"" + getResources().getString(R.string.nointernet),
							Toast.LENGTH_LONG);

					// Centers the message inside the toast's view before showing it.
					centerText(toast.getView());
					toast.show();
				}
			}
			break;
		case R.id.cancelarbtn:
			
				// Cancel behaves like back: it opens the history screen and closes this one
				// without sending.
				Intent  in= new Intent(CalificarNuevo.this,historialNuevo.class);
				startActivity(in);
				finish();

			break;

		default:
			break;
		}
	}
	
	
	public void setcolor(){
		// Each colour channel comes from a string resource parsed as an int, so a resource that is
		// not a plain integer throws NumberFormatException; Color.rgb expects 0 to 255.
		int r_fondo2=Integer.parseInt(getResources().getString(R.string.fondo2_r));
		int g_fondo2=Integer.parseInt(getResources().getString(R.string.fondo2_g));
		int b_fondo2=Integer.parseInt(getResources().getString(R.string.fondo2_b));
		int r_fondo1=Integer.parseInt(getResources().getString(R.string.fondo1_r));
		int g_fondo1=Integer.parseInt(getResources().getString(R.string.fondo1_g));
		int b_fondo1=Integer.parseInt(getResources().getString(R.string.fondo1_b));
		int r_text=Integer.parseInt(getResources().getString(R.string.texto_r));
		int g_text=Integer.parseInt(getResources().getString(R.string.texto_g));
		int b_text=Integer.parseInt(getResources().getString(R.string.texto_b));
		
		texto_producto.setTextColor(Color.rgb(r_fondo2, g_fondo2, b_fondo2));
		texto_comen.setTextColor(Color.rgb(r_fondo2, g_fondo2, b_fondo2));
		enviar.setTextColor(Color.rgb(r_text, g_text, b_text));
		enviar.setBackgroundColor(Color.rgb(r_fondo2, g_fondo2, b_fondo2));
		cancelarbtn.setTextColor(Color.rgb(r_text, g_text, b_text));
		cancelarbtn.setBackgroundColor(Color.rgb(r_fondo1, g_fondo1, b_fondo1));
		t_cargando.setTextColor(Color.rgb(r_text, g_text, b_text));
		
		
	}
	/**
	 * Runs from onPreExecute on the UI thread: shows the overlay, gives its inner box an 8-pixel
	 * rounded fondo1 background and tints the spinner with the texto colour using MULTIPLY.
	 */
	public void configuracion_progress_bar(){
		fondo_progress.setVisibility(View.VISIBLE);
		RelativeLayout progress=(RelativeLayout)findViewById(R.id.progress);
		ProgressBar progress_bar=(ProgressBar)findViewById(R.id.progressBar);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(8.0f);
		
		int r_fondo=Integer.parseInt(getResources().getString(R.string.fondo1_r));
		int g_fondo=Integer.parseInt(getResources().getString(R.string.fondo1_g));
		int b_fondo=Integer.parseInt(getResources().getString(R.string.fondo1_b));
		int r_text=Integer.parseInt(getResources().getString(R.string.texto_r));
		int g_text=Integer.parseInt(getResources().getString(R.string.texto_g));
		int b_text=Integer.parseInt(getResources().getString(R.string.texto_b));
		drawable.setColor(Color.rgb(r_fondo, g_fondo, b_fondo)); 		
		progress.setBackground(drawable);		
		progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r_text, g_text, b_text), PorterDuff.Mode.MULTIPLY);
		
	}
	private class enviar_calificacion extends AsyncTask<Location, Boolean, Void> {
		/**
		 * 1 when a reply arrived and held a readable "code"; 0 after any protocol, I/O or JSON
		 * failure.
		 */
		int si;
		Context mContext;
		public enviar_calificacion(Context context){
			mContext = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			configuracion_progress_bar();
			
		}

		@Override
		protected Void doInBackground(Location... params) {

			// A fresh client is made per send and its connection manager is shut down at the end
			// of doInBackground.
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost(getResources().getString(R.string.ulr_base)+"tiendas/calificar_pedido");
			MultipartEntity mpEntity = new MultipartEntity();
			try
			{
				// If a StringBody cannot be built, the exception is only logged and the request
				// still goes out with the parts added before it.
				mpEntity.addPart("id_transaccion",new StringBody(historial_producto.getId_compra()));
				
				mpEntity.addPart("id_usuario",new StringBody(general.getUid()));
				mpEntity.addPart("comentario",new StringBody(comentario.getText().toString().trim()));
				mpEntity.addPart("calificacion",new StringBody(valor_calificacion+""));
				
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}


			httppost.setEntity(mpEntity);
			
			// Assumed successful here and cleared by each catch below, so onPostExecute can tell a
			// failed exchange from a server answer.
			si=1;
			try {
				HttpResponse response = httpclient.execute(httppost);

				HttpEntity entity = response.getEntity();
				responseBody = EntityUtils.toString(entity);
				try {
					JSONObject myObject = new JSONObject(responseBody);
					// A reply without a "code" field makes getString throw JSONException, which
					// sets si to 0 just like a network error.
					responseBody = myObject.getString("code");		

				} catch (JSONException e) {
					e.printStackTrace();
					si=0;
				}


			} catch (ClientProtocolException e) {
				e.printStackTrace();
				si=0;
			} catch (IOException e) {
				e.printStackTrace();
				si=0;
			}
			// Reached after both the success path and the caught failures, so the connections are
			// released either way.
			httpclient.getConnectionManager().shutdown();

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The overlay is hidden first so a dialog never sits behind it.
			fondo_progress.setVisibility(View.GONE);
			// Left with back or cancel while sending: the rating went, but this screen has no window for a dialog.
			if(isFinishing()) return;
			if(si==1){
				// Only code "100" counts as success; any other code, e.g. "200", falls to the
				// error dialog below.
				if(responseBody.equals("100")){
					final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
			                CalificarNuevo.this);

			               alertDialog.setTitle(""+getResources().getString(R.string.app_name));
			               alertDialog.setMessage(""+getResources().getString(R.string.coment_cal_ok));
			               alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								
					            @Override
					            public void onClick(DialogInterface dialog, int which){			
					            	// Confirming the success dialog returns to the history screen
					            	// and closes this one so it is not left on the back stack.
					            	Intent  in= new Intent(CalificarNuevo.this,historialNuevo.class);
									startActivity(in);
					            	dialog.dismiss();
					            	finish();
					            	
					            	
					            }
					        });
			               

			               alertDialog.show();
				}else{
					final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
			                CalificarNuevo.this);

			               alertDialog.setTitle(""+getResources().getString(R.string.app_name));
			               alertDialog.setMessage(""+getResources().getString(R.string.error));
			               alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								
					            @Override
					            public void onClick(DialogInterface dialog, int which){			
					   
					            	dialog.dismiss();
					            }
					        });
			               

			               alertDialog.show();
			}
				
			
			}else{
				// Reached when si is 0, i.e. no usable reply; the same error message is shown as
				// for an unexpected code.
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
		                CalificarNuevo.this);

		               alertDialog.setTitle(""+getResources().getString(R.string.app_name));
		               alertDialog.setMessage(""+getResources().getString(R.string.error));
		               alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							
				            @Override
				            public void onClick(DialogInterface dialog, int which){			
				   
				            	dialog.dismiss();
				            }
				        });
		               

		               alertDialog.show();
			}
			
		}
	}
	/**
	 * Walks a view tree depth-first and centers every TextView found; a toast's layout holding a
	 * TextView gets that TextView centered, and views of other types are left unchanged.
	 */
	void centerText(View view)
	{
		if (view instanceof TextView)
		{
			((TextView) view).setGravity(Gravity.CENTER);
		}
		else if (view instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) view;
			int numChildren = vg.getChildCount();
			for (int i = 0; i < numChildren; i++) {
				centerText(vg.getChildAt(i));
			}
		}
	}
}
