/*
 * Shows the signed-in user's delivery addresses, lets them pick one or add a new one with a chosen
 * city, and checks a phone number before opening Confirmar_pedido_Nuevo with the chosen address.
 * Each resume asks Servicios for the address list, and insertar_items or agregar rebuild the list
 * from the list passed in. A tapped row is kept in the Singleton as a one-based position string
 * (Dir_sel), which the confirm button turns back into an index into direcciones. A new address
 * goes through ServicioCrearDireccion, and respuesta reloads the list when the result is not "0".
 * The selected city is shared through the Singleton as "0" for none, or as a dash-separated string
 * whose second part is sent as the city id and whose third part is shown.
 */
package com.velvorio.dermago.Class;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Adapter.Adapter_SolicitasPedido;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.DireccionesVO;
import com.velvorio.dermago.Utils.LoginVO;
import com.velvorio.dermago.Utils.QuickReturnListView1;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

import java.util.ArrayList;
import java.util.List;

public class Solicitar_pedido extends Activity implements View.OnClickListener{

	private Servicios servicios;
	private TextView text,texTel,text1,nombre,text2,text3,t_cargando;
	private EditText direccion,telefono;
	private Button confirmar,cancelar,ciudad,aceptar;
	private Typeface font;
	private List<DireccionesVO> direcciones = new ArrayList<DireccionesVO>();
	private Adapter_SolicitasPedido adapter;
	/**
	 * Shared with other screens: holds the user id, the chosen city string, the other-city text
	 * and the selected address position.
	 */
	private Singleton general = Singleton.getInstance();
	private RelativeLayout fondo1,fondo2,fondo_progress,nueva_direccion;
	private QuickReturnListView1 listado;
	/**
	 * Height of fondo2, measured on layout; it is the scroll distance at which the quick-return
	 * header counts as fully hidden.
	 */
	private int mQuickReturnHeight;
	/**
	 * Quick-return state, one of the three STATE_ constants; onScroll moves between them and works
	 * out fondo2's offset.
	 */
	private int mState = STATE_ONSCREEN;
	/**
	 * mMinRawY is the scroll offset at which the header last started to hide or return; mScrollY
	 * is the latest computed list offset.
	 */
	private int mMinRawY = 0, mScrollY;
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;
	/**
	 * Only used on API levels up to Honeycomb, where the header offset is held by a zero-length
	 * animation.
	 */
	private TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
	private LoginVO loginUsuario = new LoginVO();
	/**
	 * band_direccion is true once an address is selected, and confirming needs it;
	 * band_agregar_dir marks a pending new address so the next rebuild selects the last row;
	 * band_ciudad is true once the city list was opened from here.
	 */
	private Boolean band_direccion = false,band_agregar_dir=false,band_ciudad=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solicitar_pedido);
		text1=(TextView) findViewById(R.id.textView5);
		text=(TextView) findViewById(R.id.textView71);
		t_cargando = (TextView) findViewById(R.id.textView88);
		direccion = (EditText) findViewById(R.id.editText9);
		confirmar = (Button) findViewById(R.id.button11);
		cancelar = (Button)findViewById(R.id.button18);
		aceptar = (Button)findViewById(R.id.button19);
		ciudad=(Button)findViewById(R.id.button23);
		listado=(QuickReturnListView1) findViewById(R.id.listView);
		fondo1 = (RelativeLayout) findViewById(R.id.relativeLayout7);
		fondo_progress = (RelativeLayout) findViewById(R.id.fondo_progress);
		fondo2=(RelativeLayout) findViewById(R.id.fondo1);
		nueva_direccion=(RelativeLayout) findViewById(R.id.nueva_direccion);
		// Inflated with no parent; the header holds the user's name and the footer holds the
		// editable phone field.
		View header=getLayoutInflater().inflate(R.layout.header_solicitar_pedido,null);
		View footer=getLayoutInflater().inflate(R.layout.item_telefono,null);
		text2=(TextView) header.findViewById(R.id.text);
		text3=(TextView) header.findViewById(R.id.textView64);
		nombre=(TextView) header.findViewById(R.id.textView63);
		telefono=(EditText) footer.findViewById(R.id.telefono);
		texTel=(TextView)footer.findViewById(R.id.texTel);
		adapter=new Adapter_SolicitasPedido(this);
		font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
		text1.setTypeface(font, Typeface.BOLD);
		text2.setTypeface(font);
		text3.setTypeface(font);
		nombre.setTypeface(font, Typeface.BOLD);
		confirmar.setTypeface(font, Typeface.BOLD);
		direccion.setTypeface(font);
		cancelar.setTypeface(font, Typeface.BOLD);
		aceptar.setTypeface(font, Typeface.BOLD);
		text.setTypeface(font);
		telefono.setTypeface(font);
		ciudad.setTypeface(font,Typeface.BOLD);
		t_cargando.setTypeface(font,Typeface.BOLD);
		texTel.setTypeface(font, Typeface.BOLD);
		confirmar.setOnClickListener(this);
		cancelar.setOnClickListener(this);
		aceptar.setOnClickListener(this);
		ciudad.setOnClickListener(this);
		// Header and footer are added here, before setAdapter runs in insertar_items or agregar,
		// because older ListView versions reject header views added after an adapter is set.
		listado.addHeaderView(header);
		listado.addFooterView(footer);
		nueva_direccion.setVisibility(View.GONE);
		setcolor();
		
		// The phone field starts with the stored phone number; the name is filled in later when
		// the list is built.
		loginUsuario = SharedPreferencesManager.getInfoUsuario(this);
		telefono.setText(loginUsuario.getTelefono());
		
		listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is the inflated header view, which has no address row, so it is
				// ignored.
				if(position!=0)
				{
				TextView selected = (TextView) view.findViewById(R.id.textView69);
				if(direcciones.size()!=0)
				{
					// Rows are matched by their text, not by position, so the first address with
					// equal text wins. For example, a tap on the third address (i = 2) stores
					// Dir_sel "3". Setting i to the size ends the loop after a match.
					for (int i = 0; i < direcciones.size(); i++) {
						if (selected.getText().toString().equals("Otra dirección"))
						{
							direccion.setText("");
							nueva_direccion.setVisibility(View.VISIBLE);
							ciudad.setText("Escoger ciudad");
							fondo2.setVisibility(View.GONE);
						}else
						{
							if(direcciones.get(i).getDireccion().equals(selected.getText().toString()))
							{
								int pos_lista = i+1;
								general.setDir_sel(""+pos_lista);
								i = direcciones.size();
								adapter.notifyDataSetChanged();
								band_direccion = true;
							}
						}
					}
				}else
				{
					if (selected.getText().toString().equals("Otra dirección"))
					{
						direccion.setText("");
						nueva_direccion.setVisibility(View.VISIBLE);
						ciudad.setText("Escoger ciudad");
						fondo2.setVisibility(View.GONE);
					}
				}
				}
			}
		});

		// The progress overlay stays visible until a list rebuild hides it.
		this.configuracion_progress_bar();
	}
	
	
	protected void onResume() {
		super.onResume();
		// The address list is requested on every resume, including the return from
		// Listado_Ciudades, so it reflects addresses created meanwhile.
		servicios = new Servicios(this);
		servicios.ServicioDirecciones(this, general.getUid(), false);
		
		// "0" means no city chosen; otherwise the third dash-separated part is the city name shown
		// on the button, so the string needs at least three parts.
		if(!general.getCiudad().equals("0"))
		{
			String[] ciudad_datos = general.getCiudad().split("-");
			ciudad.setText(ciudad_datos[2]);							
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.button11://Validar antes de la confirmacion de datos el registro de la direccion o telefono
			if(band_direccion)
			{
				// The trimmed phone must have at least 7 characters; the empty check is already
				// covered by the length test.
				if(telefono.getText().toString().trim().equals("")||telefono.getText().toString().trim().length()<7)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							Solicitar_pedido.this);
					alertDialog.setTitle(""+getResources().getString(R.string.app_name));
					alertDialog.setMessage(""+getResources().getString(R.string.tel_vacio));
					alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}else
				{
					SharedPreferencesManager.getInfoUsuario(this).setTelefono(telefono.getText().toString().trim());
					// The phone is saved through the shared login object, which is then written
					// back to shared preferences.
					general.getLogin().setTelefono(telefono.getText().toString().trim());
					SharedPreferencesManager.setInfoUsuario(this, general.getLogin());
					Intent i;
					i = new Intent(Solicitar_pedido.this,Confirmar_pedido_Nuevo.class);
					// Dir_sel is one-based, so one is subtracted: Dir_sel "3" reads direcciones
					// index 2 for both the id and the text.
					i.putExtra("id_direccion", direcciones.get(Integer.parseInt(general.getDir_sel())-1).getId());
					i.putExtra("direccion", direcciones.get(Integer.parseInt(general.getDir_sel())-1).getDireccion());
					startActivity(i);
				}
			}else
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						Solicitar_pedido.this);
				alertDialog.setTitle(""+getResources().getString(R.string.app_name));
				alertDialog.setMessage(""+getResources().getString(R.string.sel_dir));
				alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
			}
			break;
		case R.id.button18://Cerrar ventana de nueva dirección sin agregar la informacion
			// Hides the keyboard before hiding the panel, then shows the list header again.
			InputMethodManager inputManager = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(direccion.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			nueva_direccion.setVisibility(View.GONE);
			fondo2.setVisibility(View.VISIBLE);
			break;
		case R.id.button19: //Agregar la nueva dirección al sistema
			// An address that is blank after trimming is refused before the city is checked.
			if(direccion.getText().toString().trim().length()==0)
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						Solicitar_pedido.this);
				alertDialog.setTitle(""+getResources().getString(R.string.app_name));
				alertDialog.setMessage(""+getResources().getString(R.string.dir_no_valida));
				alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
			}else
			// Opening the city list and going back without a pick leaves the city at "0".
			if(!band_ciudad || general.getCiudad().equals("0"))
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						Solicitar_pedido.this);
				alertDialog.setTitle(""+getResources().getString(R.string.app_name));
				alertDialog.setMessage(""+getResources().getString(R.string.ciudad_vacio));
				alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
			}else{
				InputMethodManager inputManager1 = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager1.hideSoftInputFromWindow(direccion.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The adapter is emptied before the request; band_agregar_dir makes the next
				// rebuild select the last address.
				adapter.limpiar();
				band_agregar_dir = true;
				final String[] select_ciudad = general.getCiudad().split("-");
				// Sends the typed address plus a space and the shared other-city text, with the
				// second dash-separated part of the city string as the city id.
				servicios.ServicioCrearDireccion(Solicitar_pedido.this, general.getUid(), direccion.getText().toString().trim()+" "+general.getOtra_ciudad(), select_ciudad[1]);
				nueva_direccion.setVisibility(View.GONE);
				fondo2.setVisibility(View.VISIBLE);
				// Both the flag and the shared city are reset, so another new address needs a
				// fresh city choice.
				band_ciudad = false;
				general.setCiudad("0");
			}
			break;
		case R.id.button23://Escogerciudad
			// Clears any earlier pick before Listado_Ciudades opens; the chosen city comes back
			// through the Singleton and is read in onResume.
			general.setSel_ciudad("");
			band_ciudad = true;
			Intent i = new Intent(Solicitar_pedido.this, Listado_Ciudades.class);
			startActivity(i);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Colocar los colores definidos en los recursos en las caracteristicas que se 
	 * manejan en esta clase*/
		public void setcolor() {
		
		// Each colour part is a string resource parsed as an int, so a value that is not a number
		// throws NumberFormatException. The fondo1 colours are used for backgrounds, fondo2 for
		// the city button, and texto for text and the tint of the confirm drawable.
		Drawable fondo_inf = getResources().getDrawable(R.drawable.carrito_pedido);
		int r=Integer.parseInt(getResources().getString(R.string.fondo1_r));
		int g=Integer.parseInt(getResources().getString(R.string.fondo1_g));
		int b=Integer.parseInt(getResources().getString(R.string.fondo1_b));
		int r1=Integer.parseInt(getResources().getString(R.string.fondo2_r));
		int g1=Integer.parseInt(getResources().getString(R.string.fondo2_g));
		int b1=Integer.parseInt(getResources().getString(R.string.fondo2_b));
		int r2=Integer.parseInt(getResources().getString(R.string.texto_r));
		int g2=Integer.parseInt(getResources().getString(R.string.texto_g));
		int b2=Integer.parseInt(getResources().getString(R.string.texto_b));
		// SRC_ATOP paints the text colour over the drawable's visible pixels and keeps its
		// transparency.
		fondo_inf.setColorFilter(Color.rgb(r2,g2,b2), PorterDuff.Mode.SRC_ATOP);
		fondo1.setBackgroundColor(Color.rgb(r,g,b));
		fondo2.setBackgroundColor(Color.rgb(r,g,b));
		cancelar.setBackgroundColor(Color.rgb(r,g,b));
		aceptar.setBackgroundColor(Color.rgb(r,g,b));
			ciudad.setBackgroundColor(Color.rgb(r1,g1,b1));
		text1.setTextColor(Color.rgb(r2,g2,b2));
		confirmar.setTextColor(Color.rgb(r2,g2,b2));
		confirmar.setBackground(fondo_inf);
		t_cargando.setTextColor(Color.rgb(r2, g2, b2));
	}
		/**
		 * Rebuilds the list from the given addresses: the section header, one row per address,
		 * then the "Otra dirección" row. The passed list itself becomes direcciones, so later
		 * lookups by Dir_sel index into it.
		 */
		public void insertar_items(List<DireccionesVO> lista)
		{
			nombre.setText(loginUsuario.getFullname());
			direcciones.clear();
			adapter.limpiar();
			try {
				// ListView does not support removeAllViews and throws
				// UnsupportedOperationException; the empty catch takes that exception so the
				// rebuild goes on.
				listado.removeAllViews();
			} catch (Exception e) {
			}
			adapter.notifyDataSetChanged();
			direcciones = lista;
			adapter.addSectionHeaderItem("separador", "Dirección de entrega", "-", "-", "-");
			for (int i = 0; i < direcciones.size(); i++) {
				adapter.addDireccionItem("direccion", "" + direcciones.get(i).getDireccion(), "no", "si", "-", direcciones.get(i));
			}
			adapter.addDireccionItem("direccion", "Otra dirección", "no", "si", "-", null);
			
			listado.setAdapter(adapter);
			
			// After an address was added, the last address is selected and confirming is allowed;
			// the flag is then cleared so later reloads keep the user's choice.
			if(band_agregar_dir)
			{
				general.setDir_sel(""+direcciones.size());
				adapter.notifyDataSetChanged();
				band_direccion = true;
				band_agregar_dir = false;
			}
			
			adapter.notifyDataSetChanged();
		    // Hides the overlay shown by configuracion_progress_bar.
		    fondo_progress.setVisibility(View.GONE);   
		}
		public void deteccionscroll1()
    	{
    		// On each global layout the header height is measured again and the list's scroll
    		// offsets are recomputed, so onScroll works with current sizes.
    		ViewTreeObserver vto = listado.getViewTreeObserver(); 
    		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
                @Override 
                public void onGlobalLayout() { 
                	                    
                		mQuickReturnHeight = fondo2.getHeight();
	                    listado.computeScrollY();
                		
                    } 
            });
    		
    		listado.setOnScrollListener(new AbsListView.OnScrollListener() {
                @SuppressLint("NewApi")
				@Override 
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
                    // The offset stays 0 until the list reports that its scroll positions are
                    // computed.
                    mScrollY = 0;
                    int translationY = 0; 
                    
                    if (listado.scrollYIsComputed()) {
                        mScrollY = listado.getComputedScrollY();
                    }
                    
                    int rawY = mScrollY;
                    
                    // Example with a header 100 high: scrolling to 150 from ONSCREEN goes
                    // OFFSCREEN with min 150. Going back to 120 goes RETURNING. At 90 the offset
                    // is (90-150)+100 = 40. At 30 the value -20 is held at 0 and min becomes 130.
                    // At 0 the state is ONSCREEN again.
                    switch (mState) {    
                    case STATE_OFFSCREEN:
                    	
                        if (rawY >= mMinRawY) {
                            mMinRawY = rawY;
                        } else {
                            mState = STATE_RETURNING;
                        }
                        translationY = rawY;
                        break;

                    case STATE_ONSCREEN:
                        if (rawY > mQuickReturnHeight) {
                            mState = STATE_OFFSCREEN;
                            mMinRawY = rawY;
                        }
                        translationY = rawY;
                        break;

                    case STATE_RETURNING:
                        translationY = (rawY - mMinRawY) + mQuickReturnHeight;
                        System.out.println(translationY);
                        // The return offset is held at 0, and min is moved so that scrolling down
                        // again starts hiding the header from this point.
                        if (translationY < 0) {
                            translationY = 0;
                            mMinRawY = rawY + mQuickReturnHeight;
                        }

                        if (rawY == 0) {
                            mState = STATE_ONSCREEN;
                            translationY = 0;
                        }

                        // Once the returning header would move past its full height, it counts as
                        // offscreen again from the current offset.
                        if (translationY > mQuickReturnHeight) {
                            mState = STATE_OFFSCREEN;
                            mMinRawY = rawY;
                        }
                        break;                    
                    }
                    
                    // On API levels up to Honeycomb, a zero-length TranslateAnimation with
                    // fillAfter holds the offset; later versions set the translation directly.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB){
                    	anim = new TranslateAnimation(0, 0, translationY, translationY);
                        anim.setFillAfter(true);
                        anim.setDuration(0);
                        fondo2.startAnimation(anim);
                    }else{
                    	fondo2.setTranslationY(translationY);
                    }
                }

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) 
				{
					
				}
            });
    		
    	}
    
    /**
	 * Dialogo para la creación de nuevas direcciones */
	public void crear_direccion() {
		// Builds a full-screen dialog from the nueva_direccion layout. Fonts, colours and click
		// listeners are set on the activity's cancelar, aceptar and ciudad buttons, so after this
		// runs those buttons no longer route to onClick.
		final Dialog dialog1 = new Dialog(Solicitar_pedido.this,R.style.ThemeTransparent);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.nueva_direccion);
		dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		TextView text = (TextView) dialog1.findViewById(R.id.textView71);
		final EditText direccion = (EditText) dialog1.findViewById(R.id.editText9);
		cancelar.setTypeface(font);
		aceptar.setTypeface(font);
		text.setTypeface(font);
		direccion.setTypeface(font);
		ciudad.setTypeface(font);
		int r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
		int g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
		int b = Integer.parseInt(getResources().getString(R.string.fondo1_b));
		int r1 = Integer.parseInt(getResources().getString(R.string.fondo2_r));
		int g1 = Integer.parseInt(getResources().getString(R.string.fondo2_g));
		int b1 = Integer.parseInt(getResources().getString(R.string.fondo2_b));
		cancelar.setBackgroundColor(Color.rgb(r, g, b));
		aceptar.setBackgroundColor(Color.rgb(r1, g1, b1));
		ciudad.setBackgroundColor(Color.rgb(r1, g1, b1));
		aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's own text field is checked without trimming; an empty value shows a
				// centred toast, and any other value only dismisses the dialog.
				if (direccion.getText().toString().length() == 0) {
					Toast toast = Toast.makeText(getApplicationContext(), ""
							+ getResources().getString(R.string.dir_no_valida),Toast.LENGTH_LONG);
					centerText(toast.getView());
					toast.show();
				}else{

					dialog1.dismiss();
				}
			}
		});
		cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		ciudad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Solicitar_pedido.this,Listado_Ciudades.class);
				startActivity(i);
			}
		});
		dialog1.show();
	}
	/**
	 * "0" is handled as a failed address creation and shows an error; any other reply requests the
	 * address list again with the flag set to true.
	 */
	public void respuesta(String resp)
	{	
		if(resp.equals("0"))
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				Solicitar_pedido.this);
			alertDialog.setTitle(""+getResources().getString(R.string.app_name));
			alertDialog.setMessage(""+getResources().getString(R.string.error_dir));
			alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}else
		{
			servicios.ServicioDirecciones(this, general.getUid(), true);
		}
	}
	/**
	 * Walks the toast's view tree depth-first and centres every TextView it finds; other views are
	 * skipped.
	 */
	void centerText(View view) {
		if (view instanceof TextView) {
			((TextView) view).setGravity(Gravity.CENTER);
		} else if (view instanceof ViewGroup) {
			ViewGroup viewgroup = (ViewGroup) view;
			int n = viewgroup.getChildCount();
			for (int i = 0; i < n; i++)
				centerText(viewgroup.getChildAt(i));
		}
	}
	
	@Override
	public void onBackPressed() {
		// After the screen finishes, the shared selection is overwritten with "1000", so the old
		// position is no longer stored there.
		super.onBackPressed();
		this.finish();
		general.setDir_sel("1000");
	}
	
	public void configuracion_progress_bar()
	{
		// Shows the loading overlay with a box rounded by 8 pixels in the fondo1 colour and a
		// spinner tinted with the text colour through MULTIPLY.
		fondo_progress.setVisibility(View.VISIBLE);
		RelativeLayout progress = (RelativeLayout) findViewById(R.id.progress); 
		ProgressBar progress_bar = (ProgressBar)findViewById(R.id.progressBar);
		GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        int r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
		int g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
		int b = Integer.parseInt(getResources().getString(R.string.fondo1_b));
		int r3 = Integer.parseInt(getResources().getString(R.string.texto_r));
		int g3 = Integer.parseInt(getResources().getString(R.string.texto_g));
		int b3 = Integer.parseInt(getResources().getString(R.string.texto_b));
        drawable.setColor(Color.rgb(r,g,b));
        progress.setBackground(drawable);
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r3, g3, b3),android.graphics.PorterDuff.Mode.MULTIPLY);
	}
	/**
	 * Rebuilds the list the same way as insertar_items but does not empty the adapter, so it
	 * relies on the adapter having been emptied first, as the add path does.
	 */
	public void agregar(List<DireccionesVO> lista){
		// Builds the text of the new address in the same form as the server text so they can be
		// compared. For example, "Cra 7 #10-20" with other-city "Centro" becomes "Cra 7 10 20
		// Centro", because # ( ) + * % / are removed and - becomes a space.
		String dir = ((direccion.getText().toString().trim()+" "+general.getOtra_ciudad())
				.replace("#","")
				.replace("(","")
				.replace(")","")
				.replace("+","")
				.replace("*","")
				.replace("%","")
				.replace("/","")
				.replace("-"," "));
		try {
			listado.removeAllViews();
		} catch (Exception e) {
		}
		// Stops at the first address whose text equals the trimmed built string; setting i to the
		// size ends the loop.
		for(int i=0; i<lista.size();i++)
		{
			if(lista.get(i).getDireccion().equals(dir.trim()))
			{
				DireccionesVO direc = new DireccionesVO();
				direc.setId_cuidad(lista.get(i).getId_cuidad());
				direc.setId(lista.get(i).getId());
				direc.setDireccion(lista.get(i).getDireccion());
				direc.setId_usuario(lista.get(i).getId_usuario());
				direcciones.add(direc);
				i=lista.size();
			}
		}
		direcciones.clear();
		// The passed list replaces direcciones, so the rows and the later Dir_sel lookups all come
		// from it.
		direcciones = lista;
		adapter.notifyDataSetChanged();
		adapter.addSectionHeaderItem("separador", "Dirección de entrega", "-", "-", "-");
		for (int i = 0; i < direcciones.size(); i++) {
			adapter.addDireccionItem("direccion", "" + direcciones.get(i).getDireccion(), "no", "si", "-", direcciones.get(i));
		}
		adapter.addDireccionItem("direccion", "Otra dirección", "no", "si", "-", null);
		
		listado.setAdapter(adapter);
		
		// As in insertar_items, a pending new address selects the last row and enables confirming.
		if(band_agregar_dir)
		{
			general.setDir_sel(""+direcciones.size());
			adapter.notifyDataSetChanged();
			band_direccion = true;
			band_agregar_dir = false;
		}
		fondo_progress.setVisibility(View.GONE); 
	}
}
