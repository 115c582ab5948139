/*
 * Shows the shopping cart held in the shared Singleton: a list through Adapter_Carrito, the total
 * as money and the item count in a badge. The pay button checks the total against a minimum, then
 * sends the user either to Tu_cuenta or to Solicitar_pedido depending on the stored uid. A scroll
 * listener on the list slides the bottom bar fondo2 out when the list moves forward and back in
 * when it moves back, using prevPosition, prevTop and Barrabotones as shared state across
 * callbacks. valor_compra recomputes both totals from the cart items and writes them back to the
 * Singleton.
 */
package com.velvorio.dermago.Class;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorio.dermago.Adapter.Adapter_Carrito;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.AndroidUtils;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.LoginVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.animacion.ObjectAnimatorProxy;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Carrito extends Activity  implements View.OnClickListener{

	private RelativeLayout fondo1, fondo2;
	private TextView texto1,texto2, total_prod,texto4,total;
	private Button pagar;
	private ListView carrito;
	private Typeface font;
	private List<CarritoVO> lista_carrito = new ArrayList<CarritoVO>();
	private Adapter_Carrito adapter;
	private Singleton general = Singleton.getInstance();
	/**
	 * True while the bottom bar is slid out; starts false, so the bar begins on screen.
	 */
	private boolean Barrabotones;
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;
	private int mQuickReturnHeight;
	private int mScrollY;
	private int mState=STATE_ONSCREEN;
	private int mMinRawY = 0;
	/**
	 * False until the first scroll callback, which only records a baseline so that callback never
	 * moves the bar.
	 */
	private boolean scrollUpdated;
	private TranslateAnimation anim = new TranslateAnimation(0,0,0,0);
	private DecimalFormat formateador = new DecimalFormat("###,###.##");
	private int prevPosition,prevTop;
	private LoginVO loginUsuario = new LoginVO();
	private int cont=0,ant=0;
	private Boolean bajando = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carrito);
		texto1 = (TextView)findViewById(R.id.textView5);
		total_prod = (TextView)findViewById(R.id.cantidad);
		texto4 = (TextView)findViewById(R.id.textView);
		total = (TextView)findViewById(R.id.textView2);
		carrito = (ListView)findViewById(R.id.listView6);
		fondo1 = (RelativeLayout)findViewById(R.id.relativeLayout7);
		fondo2 = (RelativeLayout)findViewById(R.id.relativeLayout3);
		pagar = (Button)findViewById(R.id.button);
		LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.header_carro, carrito, false);

		texto2 = (TextView)findViewById(R.id.text);
		font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
		texto1.setTypeface(font,Typeface.BOLD);
		texto2.setTypeface(font);
		total_prod.setTypeface(font,Typeface.BOLD);
		texto4.setTypeface(font,Typeface.BOLD);
		total.setTypeface(font,Typeface.BOLD);
		pagar.setTypeface(font,Typeface.BOLD);
		loginUsuario = SharedPreferencesManager.getInfoUsuario(Carrito.this); 
		pagar.setOnClickListener(this);
		lista_carrito.clear();
		// The adapter and valor_compra both work from the list returned by the Singleton, so the
		// screen reflects whatever that shared cart holds.
		lista_carrito=general.getCarrito_productos();
		setcolor();
		configuracion();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout3:
			// A stored uid of "0" sends the user to Tu_cuenta tagged with actividad=sol_ped; any
			// other uid goes straight to Solicitar_pedido.
			if(SharedPreferencesManager.getUidUsuario(Carrito.this).equals("0")){
				Intent i = new Intent(Carrito.this,Tu_cuenta.class);
				i.putExtra("actividad", "sol_ped");
				startActivity(i);
			}else{
				
				Intent i = new Intent(Carrito.this,Solicitar_pedido.class);
				startActivity(i);
			}
			
			break;
		case R.id.button:
			// getTotal_pagar must hold a plain integer string, as valor_compra stores it; any
			// total below 30000, e.g. 29000, gets the error_valor_compra dialog and opens nothing.
			if(Integer.parseInt(general.getTotal_pagar())<30000){
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
		                Carrito.this);

		               alertDialog.setTitle(""+getResources().getString(R.string.app_name));
		               alertDialog.setMessage(""+getResources().getString(R.string.error_valor_compra));
		               alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							
				            @Override
				            public void onClick(DialogInterface dialog, int which){			
				   
				            	dialog.dismiss();
				            }
				        });
		               

		               alertDialog.show();
			}else{
				if(SharedPreferencesManager.getUidUsuario(Carrito.this).equals("0")){
					Intent i = new Intent(Carrito.this,Tu_cuenta.class);
					i.putExtra("actividad", "sol_ped");
					startActivity(i);
				}else{
					
					Intent i = new Intent(Carrito.this,Solicitar_pedido.class);
					startActivity(i);
				}
			}
			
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
	public void setcolor(){
		Drawable fondo_cantidad=getResources().getDrawable(R.drawable.inicio_noti_carro);
		Drawable carro=getResources().getDrawable(R.drawable.carrito_pedido);
		int r_fondo1=Integer.parseInt(getResources().getString(R.string.fondo1_r));
		int g_fondo1=Integer.parseInt(getResources().getString(R.string.fondo1_g));
		int b_fondo1=Integer.parseInt(getResources().getString(R.string.fondo1_b));
		int r_fondo2=Integer.parseInt(getResources().getString(R.string.fondo2_r));
		int g_fondo2=Integer.parseInt(getResources().getString(R.string.fondo2_g));
		int b_fondo2=Integer.parseInt(getResources().getString(R.string.fondo2_b));
		
		int r_text=Integer.parseInt(getResources().getString(R.string.texto_r));
		int g_text=Integer.parseInt(getResources().getString(R.string.texto_g));
		int b_text=Integer.parseInt(getResources().getString(R.string.texto_b));
		// SRC_ATOP repaints the drawables' opaque pixels in the theme colours while keeping their
		// shapes.
		carro.setColorFilter(Color.rgb(r_text, g_text, b_text),PorterDuff.Mode.SRC_ATOP);
		fondo_cantidad.setColorFilter(Color.rgb(r_fondo2, g_fondo2, b_fondo2),PorterDuff.Mode.SRC_ATOP);
		fondo1.setBackgroundColor(Color.rgb(r_fondo1, g_fondo1, b_fondo1));
		fondo2.setBackgroundColor(Color.rgb(r_fondo1, g_fondo1, b_fondo1));
		total_prod.setBackgroundColor(Color.rgb(r_fondo2, g_fondo2, b_fondo2));
		// setBackground replaces the plain colour set just above with the tinted badge drawable;
		// the same happens for the pay button with the cart drawable.
		total_prod.setBackground(fondo_cantidad);
		texto1.setTextColor(Color.rgb(r_text, g_text, b_text));
		texto4.setTextColor(Color.rgb(r_text, g_text, b_text));
		total.setTextColor(Color.rgb(r_text, g_text, b_text));
		pagar.setTextColor(Color.rgb(r_text, g_text, b_text));
		pagar.setBackground(carro);
	}
	public void configuracion(){
		// The total is parsed as a double before formatting, e.g. "29000" shows as $29,000 where
		// the locale groups with commas, and up to two decimals are kept if present.
		total.setText("$"+formateador.format(Double.parseDouble(general.getTotal_pagar())));
		total_prod.setText(""+general.getCantidad_carro());
		carrito.setAdapter(new Adapter_Carrito(this,lista_carrito,this));
		
		deteccionscroll1();
	}
	public void deteccionscroll1 (){
		carrito.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			
			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Scroll tracking pauses while fondo1 is GONE, so prevPosition and prevTop keep
				// their last values until it shows again.
				if(fondo1.getVisibility()!=View.GONE){
					final View currentView = view.getChildAt(0);
					final int newPosition = firstVisibleItem;
					// The first child's top offset, negative once the row is partly scrolled off;
					// with no child the offset counts as 0.
					final int newScrollY = (currentView != null) ? currentView.getTop() : 0;
					boolean isSignificantDelta = false;
					boolean scrollUp = false;
					// Same first row: compare its top offset; otherwise compare row positions
					if (prevPosition == newPosition) {
						scrollUp = newScrollY < prevTop;
						// Shifts of one pixel or less within the same row are ignored, e.g. top
						// -20 to -21 does nothing while -20 to -25 counts as moving forward and
						// hides the bar.
						isSignificantDelta = Math.abs(prevTop - newScrollY) > 1;
					}else {
						// Any change of first visible row counts as significant; moving from row 3
						// to row 4 hides the bar and from row 4 to row 3 shows it.
						scrollUp = newPosition > prevPosition;
						isSignificantDelta = true;
					}
					if(isSignificantDelta && scrollUpdated) {
						hideBarrabotones(scrollUp);
					}
					prevPosition = newPosition;
					prevTop = newScrollY;
					scrollUpdated = true;
				}
				
				
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
		});
	}
	
	/**
	 * Sums price times quantity and the quantities over every cart item, e.g. 12000 x 2 plus 5000
	 * x 1 gives 29000 and 3 items. Both results go back into the Singleton and onto the screen,
	 * and the bottom bar is hidden once the cart is empty.
	 */
	public void valor_compra(){
		int valor =0;
		int total_p=0;
		for (int i = 0; i < general.getCarrito_productos().size(); i++) {
			// Both getCantidad and getPrecio must be integer strings, or parseInt throws
			// NumberFormatException.
			int cantidad = Integer.parseInt(general.getCarrito_productos().get(i).getCantidad()); 
			valor = valor + (Integer.parseInt(general.getCarrito_productos().get(i).getPrecio()) * cantidad);
			total_p=total_p+Integer.parseInt(general.getCarrito_productos().get(i).getCantidad());
		}
		general.setTotal_pagar(""+valor);
		general.setCantidad_carro(total_p);
		total_prod.setText(""+total_p);
		total.setText("$"+formateador.format(valor));
		if(general.getCarrito_productos().size()==0){
			fondo2.setVisibility(View.GONE);
		}else{
			fondo2.setVisibility(View.VISIBLE);
		}
	}
	public void cerrar(){

		finish();
	}
	
	// Slides the bottom bar out of view (or back) while the list scrolls
	private void hideBarrabotones(boolean hide) {
		 
		
        // Only a change of direction starts an animation, so repeated scroll callbacks in the same
        // direction do not restart it.
        if (Barrabotones != hide) {
        	Barrabotones = hide;
        	// Hiding moves fondo2 down by AndroidUtils.dp(500.0f) over 300 ms; showing animates
        	// translationY back to 0.
        	ObjectAnimatorProxy animator = ObjectAnimatorProxy
                    .ofFloatProxy(fondo2, "translationY",
                    		((Barrabotones) ? AndroidUtils
                            .dp(500.0f) : 0.0f)).setDuration(300L);
            animator.start();
        }
	}


	
	
}
