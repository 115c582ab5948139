/*
 * Shows a scrollable list of categories (CategoriasVO) next to a side navigation drawer, and
 * colours its header from RGB components stored as string resources. onResume rebuilds the drawer,
 * asks Servicios for the category list and reapplies the colours. The public method respuesta
 * later fills the list and hides the loading overlay. Tapping a category saves its id in the
 * shared Singleton and opens SubCategorias with the id and name as extras. Drawer rows, header
 * buttons and footer buttons either switch to other screens (finishing this one), open a browser
 * page, or open the dialer.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Adapter.Adapter_Categorias;
import com.velvorio.dermago.Adapter.Adapter_Menu_lateral;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.CategoriasVO;
import com.velvorio.dermago.Utils.MenuVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

import java.util.ArrayList;
import java.util.List;

public class Categorias extends Activity implements
		View.OnClickListener {
	private DrawerLayout drawerLayout;
	private TextView texto1, t_cargando;
	private ListView categoria;
	private ListView NavList;
	/**
	 * Drawer rows; menu_lateral clears and refills this list, so the row count depends on whether
	 * the stored user id is "0".
	 */
	private ArrayList<MenuVO> NavItms = new ArrayList<MenuVO>();
	private Adapter_Menu_lateral NavAdapter;
	private ImageView btn_inst, btn_fb, menu_lat, imgNotf,btn_web;
	private TextView textContacto;
	private Button mensajes;
	private Servicios servicios;
	private RelativeLayout fondo, fondo_progress,fondo_menu;
	private Adapter_Categorias adapter_categorias;
	/**
	 * The category click listener indexes into this list, so it must hold the same items, in the
	 * same order, as the adapter shown in the ListView.
	 */
	private List<CategoriasVO> lista_categ = new ArrayList<CategoriasVO>();
	/**
	 * Shared state read and written here: selected category, detail position, user id and
	 * notification count.
	 */
	private Singleton general = Singleton.getInstance();
	private Typeface font;
	private RelativeLayout fondo_not;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.categorias);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		texto1 = (TextView) findViewById(R.id.textView5);
		t_cargando = (TextView) findViewById(R.id.textView88);
		categoria = (ListView) findViewById(R.id.listView);
		NavList = (ListView) findViewById(R.id.left_drawer);
		menu_lat = (ImageView) findViewById(R.id.imageView17);
		imgNotf = (ImageView) findViewById(R.id.imgNotf);
		mensajes = (Button) findViewById(R.id.Button2);
		fondo = (RelativeLayout) findViewById(R.id.relativeLayout7);
		fondo_progress = (RelativeLayout) findViewById(R.id.fondo_progress);
		fondo_menu = (RelativeLayout) findViewById(R.id.fondo_menu);
		fondo_not = (RelativeLayout) findViewById(R.id.fondo_not);
		adapter_categorias = new Adapter_Categorias(this, lista_categ);
		NavAdapter = new Adapter_Menu_lateral(this, NavItms);
		View header = getLayoutInflater().inflate(R.layout.header_menulat, null);
		View footer = getLayoutInflater().inflate(R.layout.footer_menu, null);

		((ViewGroup) header).addView(footer);
		// The header takes list position 0, so the first menu entry arrives at onItemClick as
		// position 1.
		NavList.addHeaderView(header);
		btn_fb = (ImageView) footer.findViewById(R.id.btn_fb);
		btn_inst = (ImageView) footer.findViewById(R.id.btn_ins);
		btn_web = (ImageView) footer.findViewById(R.id.btn_web);
		textContacto = (TextView)footer.findViewById(R.id.textContacto);

		menu_lat.setOnClickListener(this);
		mensajes.setOnClickListener(this);
		fondo_menu.setOnClickListener(this);
		fondo_not.setOnClickListener(this);
		btn_inst.setOnClickListener(this);
		btn_web.setOnClickListener(this);
		btn_fb.setOnClickListener(this);

		font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
		texto1.setTypeface(font, Typeface.BOLD);
		t_cargando.setTypeface(font, Typeface.BOLD);
		textContacto.setTypeface(font);
		setcolor();

		// Hidden until onResume checks the notification count.
		imgNotf.setVisibility(View.GONE);

		servicios = new Servicios(this);

		NavList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The drawer closes before any action, so it is already shut when another screen
				// opens or when the no-internet toast shows.
				drawerLayout.closeDrawer(NavList);
				// 7 rows = header + full menu (logged-in user)
				if (NavList.getCount() == 7) {
					final Intent i;
					if (Servicios.haveInternet(getApplicationContext())) {
						
						// With six entries, positions 1 to 6 are home, categories, account, order
						// history, favourites and call; position 2 does nothing because this
						// screen already shows the categories.
						if (position == 1) {
							i = new Intent(Categorias.this, Inicio.class);
							startActivity(i);
							finish();
						}
						else if (position == 2) {
							
						} else if (position == 3) {
							i = new Intent(Categorias.this, Cuenta.class);
							startActivity(i);
							finish();
						} else if (position == 4) {
							i = new Intent(Categorias.this,
									 historialNuevo.class);
							startActivity(i);
							finish();
						} else if (position == 5) {
							i = new Intent(Categorias.this,
									Favoritos.class);
							startActivity(i);
							finish();
						} 
						
					} else {						
						Toast toast=Toast.makeText(getApplicationContext(), ""+ getResources().getString(R.string.nointernet),
						Toast.LENGTH_LONG);
						centerText(toast.getView());
						toast.show();
					}
					// Dialing is checked outside the connectivity test, so the call entry still
					// works offline, though a no-internet toast also appears first.
					if (position == 6) {
						String tel = "" + getString(R.string.telefono);
						Intent calling = new Intent(Intent.ACTION_DIAL);
						calling.setData(Uri.parse("tel:" + tel));
						startActivity(calling);
					}
				} else {
					// Any count other than 7, such as a guest's 4 rows (header plus home,
					// categories, call), maps position 1 to home and position 3 to the dialer.
					final Intent i;
					if (Servicios.haveInternet(getApplicationContext())) {
						if (position == 1) {
							i = new Intent(Categorias.this, Inicio.class);
							startActivity(i);
							finish();
						}
					} else {
						Toast toast=Toast.makeText(getApplicationContext(), ""+ getResources().getString(R.string.nointernet),
						Toast.LENGTH_LONG);
						centerText(toast.getView());
						toast.show();
					}
					if (position == 3) {
						String tel = "" + getString(R.string.telefono);
						Intent calling = new Intent(Intent.ACTION_DIAL);
						calling.setData(Uri.parse("tel:" + tel));
						startActivity(calling);
					}
				}				
			}
		});
		

		categoria.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				
				if (Servicios.haveInternet(getApplicationContext())) {
					// The selection is stored in the Singleton as well as in the intent extras, so
					// later screens can read it without the intent.
					general.setCategoria_sel(lista_categ.get(position).getId());
					final Intent i = new Intent(Categorias.this,
							SubCategorias.class);
					i.putExtra("id_cat", lista_categ.get(position).getId());
					i.putExtra("nombre", lista_categ.get(position)
							.getNombre_categ());
					
					startActivity(i);
					// Reset after launching; this activity is not finished, so Back from
					// SubCategorias returns here.
					general.setPosicion_detalle(0);
				} else {
					Toast toast=Toast.makeText(getApplicationContext(), ""+ getResources().getString(R.string.nointernet),
					Toast.LENGTH_LONG);
					centerText(toast.getView());
					toast.show();
				}				
			}
		});		
		
	}
	
	@Override
	public void onStart() {
		super.onStart();		
		// Passing 0, 0 turns off the enter and exit animations of the transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
            // Rebuilt on each resume so that logging in or out on another screen changes the
            // drawer's entries.
            menu_lateral();
		servicios.ServicioListadoCategorias(this, getResources().getString(
					R.string.id_cliente));
			setcolor();
		// "-" in the Singleton hides the badge, the message button and the area around it; any
		// other value shows all three.
		if(general.getCantidad_notificacion().equals("-")){
			imgNotf.setVisibility(View.GONE);
			mensajes.setVisibility(View.GONE);
			fondo_not.setVisibility(View.GONE);
		}else{
			imgNotf.setVisibility(View.VISIBLE);
			mensajes.setVisibility(View.VISIBLE);
			fondo_not.setVisibility(View.VISIBLE);			
		}
		
	}

     @Override
     public void onBackPressed() {
          if (drawerLayout.isDrawerOpen(Gravity.START)) {
             drawerLayout.closeDrawer(NavList);
	  }
	  else{
	     // exit only on a second back press within 2 seconds
	     if (back_pressed + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
                // The process ends right after the activity finishes. Example: a press at t=10000
                // ms after one at 11500 ms is not possible, but a press at 11500 ms after one at
                // 10000 ms exits, since 10000 + 2000 > 11500.
                System.exit(0);
	     }else{
                Toast toast=Toast.makeText(getApplicationContext(), ""+ getResources().getString(R.string.salir),
	   Toast.LENGTH_LONG);
                centerText(toast.getView());
                toast.show();
	     }
             // Updated on every press outside the drawer, including the exiting press.
             back_pressed = System.currentTimeMillis();
	 }
     }
     /**
      * Static, so the timestamp is shared by every instance of this activity and survives
      * recreating the screen.
      */
     private static long back_pressed;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView17:
			drawerLayout.openDrawer(NavList);
			break;
		case R.id.fondo_menu:
			drawerLayout.openDrawer(NavList);
			break;
		case R.id.Button2:
			// A user id of "0" marks a guest, who is sent to the account screen instead of the
			// notifications.
			if (general.getUid().equals("0")) {
				final Intent i = new Intent(Categorias.this, Tu_cuenta.class);
				startActivity(i);
			} else {
				final Intent i = new Intent(Categorias.this,
						Notificaciones.class);
				startActivity(i);
			}
			break;
		case R.id.fondo_not:
			
			if (general.getUid().equals("0")) {
				final Intent i = new Intent(Categorias.this, Tu_cuenta.class);
				startActivity(i);
			} else {
				final Intent i = new Intent(Categorias.this,
						Notificaciones.class);
				startActivity(i);
			}
			break;				
		case R.id.btn_ins:
            // Each social or web button opens its page with ACTION_VIEW, which lets the system
            // choose a browser or app for the URL.
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.instagram.com/exampleshop/"));
            startActivity(intent);
			break;
		case R.id.btn_web:
			Intent i= new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.shop.example/"));
			startActivity(i);
			break;
		case R.id.btn_fb:
			Intent open_app = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/exampleshop/"));
			startActivity(open_app);
			break;
		default:
			break;
		}
	}

	public void menu_lateral() {
		// Cleared first so that repeated onResume calls do not stack duplicate rows.
		NavItms.clear();
		MenuVO sec = null;
		String[] items = getResources().getStringArray(R.array.titleArray);
		// Indexed by the same i as the title array, so entry i in titleArray gets icon i even when
		// guest filtering skips rows; a title array longer than six entries would go past this
		// array's end.
		int[] icon_items = { R.drawable.ico_inicio, R.drawable.ico_categorias,
				R.drawable.ico_cuenta, R.drawable.ico_historial, R.drawable.ico_favoritos,
				R.drawable.ico_llamar };
		for (int i = 0; i < items.length; i++) {			
			// guest users don't get account-related entries
			if(SharedPreferencesManager.getUidUsuario(this).equals("0")){
				// The match is on the exact Spanish title text, so renaming these strings in the
				// resources would let those entries reappear for guests.
				if(!items[i].equals("Mi cuenta")
						&&!items[i].equals("Historial de pedidos")
						&&!items[i].equals("Mis favoritos")){
					sec = new MenuVO();
					sec.setItem_menu(items[i]);
					sec.setImagen(icon_items[i]);
					NavItms.add(sec);
				}
			}else{
				sec = new MenuVO();
				sec.setItem_menu(items[i]);
				sec.setImagen(icon_items[i]);
				NavItms.add(sec);
			}
		}
		// A new adapter is attached each time, which also refreshes NavList.getCount() that the
		// click handler tests against 7.
		NavList.setAdapter(new Adapter_Menu_lateral(this, NavItms));

	}
	/**
	 * Toast views can be a single TextView or a nested group; this walks the whole tree and
	 * centres every TextView it finds.
	 */
	void centerText(View view) {
	  if (view instanceof TextView) {
	    ((TextView) view).setGravity(Gravity.CENTER);
	  } else if (view instanceof ViewGroup) {
	    ViewGroup group = (ViewGroup) view;
	    final int n = group.getChildCount();
	    for (int i = 0; i < n; ++i)
	      centerText(group.getChildAt(i));
	  }
	}
	public void vacio() {

	}

	public void respuesta(List<CategoriasVO> lista) {
		lista_categ.clear();
		// After this line, lista_categ refers to the caller's list, so the click handler uses the
		// new positions.
		lista_categ = lista;
		adapter_categorias.clear();
		adapter_categorias.addAll(lista);
		categoria.setAdapter(adapter_categorias);
		// Hides the loading overlay that configuracion_progress_bar shows.
		fondo_progress.setVisibility(View.GONE);
	}

	public void setcolor() {
		// Each component is parsed from a string resource; text that is not an integer throws
		// NumberFormatException. Color.rgb expects 0 to 255 per component, for example r=255,
		// g=128, b=0 gives 0xFFFF8000.
		int r = Integer
				.parseInt(getResources().getString(R.string.fondo1_r));
		int g = Integer
				.parseInt(getResources().getString(R.string.fondo1_g));
		int b = Integer
				.parseInt(getResources().getString(R.string.fondo1_b));
		int r2 = Integer
				.parseInt(getResources().getString(R.string.texto_r));
		int g2 = Integer.parseInt(getResources().getString(R.string.texto_g));
		int b2 = Integer.parseInt(getResources().getString(R.string.texto_b));

		int r3 = Integer.parseInt(getResources().getString(
				R.string.fondo2_r));
		int g3 = Integer
				.parseInt(getResources().getString(R.string.fondo2_g));
		int b3 = Integer.parseInt(getResources()
				.getString(R.string.fondo2_b));
		fondo.setBackgroundColor(Color.rgb(r, g, b));
		Drawable menu = getResources().getDrawable(R.drawable.header_btn_menu);
		Drawable noti = getResources().getDrawable(
				R.drawable.header_btn_notificaciones);
		Drawable noti1 = getResources().getDrawable(
				R.drawable.header_btn_notificaciones1);
		// SRC_ATOP paints the colour only over the drawable's opaque pixels, so the icon keeps its
		// shape and takes the primary background colour.
		menu.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
		noti.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
		// The notification badge uses the second background colour, not the primary one.
		noti1.setColorFilter(Color.rgb(r3, g3, b3), PorterDuff.Mode.SRC_ATOP);

		menu_lat.setImageDrawable(menu);
		mensajes.setBackground(noti);
		texto1.setTextColor(Color.rgb(r2, g2, b2));
		mensajes.setTextColor(Color.rgb(r2, g2, b2));
		t_cargando.setTextColor(Color.rgb(r2, g2, b2));
		imgNotf.setBackground(noti1);
	}

	public void configuracion_progress_bar() {
		fondo_progress.setVisibility(View.VISIBLE);
		// Public but not called in this class; it shows the overlay with an 8-pixel rounded box in
		// the primary colour.
		RelativeLayout progress = (RelativeLayout) findViewById(R.id.progress);
		ProgressBar progress_bar = (ProgressBar) findViewById(R.id.progressBar);
		GradientDrawable rectBackground = new GradientDrawable();
		rectBackground.setCornerRadius(8);
		int r = Integer
				.parseInt(getResources().getString(R.string.fondo1_r));
		int g = Integer
				.parseInt(getResources().getString(R.string.fondo1_g));
		int b = Integer
				.parseInt(getResources().getString(R.string.fondo1_b));	
		int r3 = Integer.parseInt(getResources().getString(R.string.texto_r));
		int g3 = Integer.parseInt(getResources().getString(R.string.texto_g));
		int b3 = Integer.parseInt(getResources().getString(R.string.texto_b));
		rectBackground.setColor(Color.rgb(r, g, b));
		progress.setBackground(rectBackground);
		// MULTIPLY blends the spinner's pixels with the text colour, so the spinner takes on that
		// colour.
		progress_bar.getIndeterminateDrawable().setColorFilter(
				Color.rgb(r3, g3, b3), PorterDuff.Mode.MULTIPLY);
	}


}
