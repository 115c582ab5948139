/*
 * Shows the signed-in user's account screen: name, ID number and email from the stored login, a
 * password change form, a round profile photo and a side navigation drawer. onCreate binds and
 * themes the views, builds the drawer and loads the photo, and all clicks go through onClick. A
 * password change shows a progress overlay and calls Servicios, and respuesta later hides the
 * overlay and stores the new password. A new photo comes from the gallery or camera into
 * onActivityResult, then saveImage writes it to a file and starts SubirFotoTask, which uploads it
 * and on success asks Servicios to log in again. State shared with other screens lives in the
 * Singleton and in SharedPreferencesManager.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Adapter.Adapter_Menu_lateral;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.CropCircleTransformation;
import com.velvorio.dermago.Utils.LoginVO;
import com.velvorio.dermago.Utils.MenuVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Cuenta extends Activity implements View.OnClickListener {
	/**
	 * Time in milliseconds of the last back press made while the drawer was closed. It is static,
	 * so it outlives a single instance of this screen, and onBackPressed compares it against a
	 * two-second window.
	 */
	private  static long back_pressed;
	private RelativeLayout fondo_menu,fondo_cerrar,fondo_guardar,fondo_progress;
	private TextView nombre,cedula,text_correo,text_pwd1,text_pwd2,t_cargando,textContacto;
	private ImageView foto,menu_lat,btn_fb, btn_inst, btn_web;
	private EditText correo,pwd1,pwd2;
	private Typeface font;
	private Servicios servicios;
	private LoginVO login;
	/**
	 * Root path of external storage, set in onCreate and used by cambiar_foto as a camera output
	 * target.
	 */
	private String foto_;
	/**
	 * saveImage sets this and file, and SubirFotoTask reads both, so the upload can only start
	 * after saveImage has written the image.
	 */
	private String nombreimagen;
	private File file; 
	private Button guardar,cargar_foto,cerrar_sesion;
	/**
	 * Rebuilt from scratch by menu_lateral each time it runs.
	 */
	private ArrayList<MenuVO> NavItms = new ArrayList<MenuVO>();
	private ListView NavList;
	private Adapter_Menu_lateral NavAdapter;
	private DrawerLayout drawerLayout;
	private FrameLayout fragment;
	/**
	 * Process-wide holder for the uid, the login, the cart and the band_actualizar flag, read and
	 * written by other screens too.
	 */
	private Singleton general= Singleton.getInstance();
	private Transformation transformation;
	/**
	 * Request code that onActivityResult uses to recognise a gallery pick, as opposed to
	 * TAKE_PICTURE for the camera.
	 */
	private int SELECT_IMAGE=237487;
	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute.
	 */
	private String responseBody="";
	public static String currentPicturePath;
	/**
	 * Holds either a local file path or a server URL, depending on which branch of cargar_imagen
	 * ran.
	 */
	private String file_image;
	private static int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuenta);

		drawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);
		nombre=(TextView) findViewById(R.id.textView23);
		cedula=(TextView) findViewById(R.id.textView24);
		text_correo=(TextView) findViewById(R.id.textView25);
		text_pwd1=(TextView) findViewById(R.id.textView26);
		text_pwd2=(TextView) findViewById(R.id.textView27);
		t_cargando=(TextView) findViewById(R.id.textView88);
		menu_lat=(ImageView) findViewById(R.id.imageView17);
		foto=(ImageView) findViewById(R.id.imageView13);
		correo=(EditText) findViewById(R.id.editText3);
		pwd1=(EditText) findViewById(R.id.editText4);
		pwd2=(EditText) findViewById(R.id.editText5);
		guardar=(Button) findViewById(R.id.button9);
		cargar_foto=(Button) findViewById(R.id.button10);
		cerrar_sesion= (Button) findViewById(R.id.Button2);
		fondo_guardar=(RelativeLayout) findViewById(R.id.relativeLayout9);
		fondo_progress=(RelativeLayout) findViewById(R.id.fondo_progress);
		fondo_menu=(RelativeLayout) findViewById(R.id.fondo_menu);
		fondo_cerrar=(RelativeLayout) findViewById(R.id.fondo_cerrar);
		NavList = (ListView) findViewById(R.id.left_drawer);
		NavAdapter=new Adapter_Menu_lateral(this,NavItms);

		LayoutInflater inflater = getLayoutInflater();
		// The footer is placed inside the header, so both scroll together as list row 0. Real menu
		// entries therefore start at position 1, which the item click handler below relies on.
		View header = inflater.inflate(R.layout.header_menulat, null);
		View footer = inflater.inflate(R.layout.footer_menu, null);
		((ViewGroup) header).addView(footer);
		NavList.addHeaderView(header);
		btn_fb = (ImageView) footer.findViewById(R.id.btn_fb);
		btn_inst = (ImageView) footer.findViewById(R.id.btn_ins);
		btn_web = (ImageView) footer.findViewById(R.id.btn_web);
		textContacto = (TextView) footer.findViewById(R.id.textContacto);

		// Both calls must follow the findViewById block, because setcolor tints views bound there
		// and menu_lateral sets NavList's adapter.
		setcolor();
		menu_lateral();

		// The uid is copied into the Singleton before cargar_imagen runs, because the local photo
		// file name and the server photo URL are both built from it.
		general.setUid(SharedPreferencesManager.getUidUsuario(this));

		font= Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
		nombre.setTypeface(font, Typeface.BOLD);
		cedula.setTypeface(font);
		correo.setTypeface(font);
		text_correo.setTypeface(font);
		pwd1.setTypeface(font);
		text_pwd1.setTypeface(font);
		pwd2.setTypeface(font);
		text_pwd2.setTypeface(font);
		guardar.setTypeface(font, Typeface.BOLD);
		t_cargando.setTypeface(font, Typeface.BOLD);
		textContacto.setTypeface(font);
		fondo_progress.setVisibility(View.GONE);

		foto.setOnClickListener(this);
		guardar.setOnClickListener(this);
		cargar_foto.setOnClickListener(this);
		menu_lat.setOnClickListener(this);
		cerrar_sesion.setOnClickListener(this);
		fondo_menu.setOnClickListener(this);
		fondo_cerrar.setOnClickListener(this);
		btn_inst.setOnClickListener(this);
		btn_web.setOnClickListener(this);
		btn_fb.setOnClickListener(this);
		// The login has to be loaded before cargar_imagen, which may read its photo URL, and
		// before the name, ID number and email are shown.
		login=SharedPreferencesManager.getInfoUsuario(this);

		// Colors are stored as decimal strings in resources, one per channel, and parsed here. A
		// non-numeric value would throw NumberFormatException during onCreate.
		int r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
		int g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
		int b = Integer.parseInt(getResources().getString(R.string.fondo1_b));
		fondo_guardar.setBackgroundColor(Color.rgb(r, g, b));
		cargar_imagen();
		nombre.setText(login.getFullname());
		cedula.setText("C.C "+login.getCedula());
		correo.setText(login.getEmail());
		foto_=""+ Environment.getExternalStorageDirectory();

		NavList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With the full menu, the icon order gives positions 1 home, 2 categories, 3 this
				// account screen (no branch, so nothing happens), 4 order history, 5 favorites and
				// 6 call. Each navigation starts the target screen and finishes this one.
				drawerLayout.closeDrawer(NavList);
				// Navigation needs a connection, and without one only a centered toast appears.
				// The dial check sits outside this test, so position 6 opens the dialer even
				// offline.
				if (Servicios.haveInternet(getApplicationContext())) {
					if(position==1){ //inicio
						Intent i = new Intent(Cuenta.this, Inicio.class);
						startActivity(i);
						finish();
					}else if(position==2){
						Intent i = new Intent(Cuenta.this, Categorias.class);
						startActivity(i);
						finish();
					}else if(position==4){
						Intent i = new Intent(Cuenta.this, historialNuevo.class);
						startActivity(i);
						finish();
					}else if(position==5){
						Intent i = new Intent(Cuenta.this, Favoritos.class);
						startActivity(i);
						finish();
					}
				}else{
					Toast toast = Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
					centerText(toast.getView());
					toast.show();
				}
				//llamar
				if (position==6){
					String num_telefono=""+getString(R.string.telefono);
					// ACTION_DIAL only fills the dialer with the number, and the user still places
					// the call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + num_telefono));
					startActivity(callIntent);
				}
			}
		});
	}

	@Override
	public void onStart(){
		super.onStart();
		// Passing 0 for both animations turns off the transition when the screen comes into view.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed(){
		// When the drawer is open, back only closes it and does not touch the exit timer.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(NavList);
		}else {
			// Exit needs two presses within 2000 ms. For example, presses at 10000 and 11500 give
			// 10000+2000 > 11500, so the app exits; a second press at 12500 instead would show the
			// toast again.
			if (back_pressed + 2000 > System.currentTimeMillis()){
				super.onBackPressed();
				System.exit(0);
			}else {
				Toast toast = Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.salir), Toast.LENGTH_LONG);
				centerText(toast.getView());
				toast.show();
			}

			// Updated on every press made with the drawer closed, so the window always counts from
			// the latest press.
			back_pressed = System.currentTimeMillis();
		}
	}

	/**
	 * Centra el texto de la vista y de todas sus vistas hijas.
	 */
	void centerText(View view){
		if( view instanceof TextView ){
			((TextView) view).setGravity( Gravity.CENTER );
		}else if( view instanceof ViewGroup ){
			ViewGroup parent = ( ViewGroup ) view ;
			// Recurses through nested groups so that the text view inside a toast's own layout
			// also gets centered.
			for (int i = 0, n = parent.getChildCount(); i < n; ++i) {
				centerText(parent.getChildAt(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The photo and button10 both open the photo source dialog, and fondo_menu and the
			// menu icon both open the drawer.
			case R.id.imageView13:
				cambiar_foto();
				break;
			case R.id.fondo_menu:
				drawerLayout.openDrawer(NavList);
				break;
			case R.id.imageView17:
				drawerLayout.openDrawer(NavList);
				break;
			// Logging out asks for confirmation first. On yes, the stored login is replaced by a
			// LoginVO whose every field is "nada", and the uid becomes "0", which is the value
			// menu_lateral treats as logged out.
			case R.id.Button2://cerrar sesion
				AlertDialog.Builder alertDialog= new AlertDialog.Builder(this);
				alertDialog.setTitle(""+getResources().getString(R.string.app_name));
				alertDialog.setMessage(""+getResources().getString(R.string.alerta_sesion));
				alertDialog.setPositiveButton(""+getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						// login en "nada"
						LoginVO login_nada= new LoginVO();
						login_nada.setId("nada");
						login_nada.setFullname("nada");
						login_nada.setPwd("nada");
						login_nada.setEmail("nada");
						login_nada.setEstado("nada");
						login_nada.setUsuario("nada");
						login_nada.setFecha("nada");
						login_nada.setSexo("nada");
						login_nada.setTelefono("nada");
						login_nada.setDireccion("nada");
						login_nada.setCiudad("nada");
						login_nada.setPais("nada");
						login_nada.setAccesos("nada");
						login_nada.setId_pais("nada");
						login_nada.setId_ciudad("nada");
						login_nada.setFoto("nada");
						login_nada.setUid("nada");
						login_nada.setPlataforma("nada");
						login_nada.setCedula("nada");
						login_nada.setToken("nada");
						SharedPreferencesManager.setInfoUsuario(Cuenta.this,login_nada);
						SharedPreferencesManager.setUidUsuario(Cuenta.this,"0");
						general.setLogin(login_nada);
						general.setUid("0");

						//----vaciamos el carrito-----
						while (general.getCarrito_productos().size()>0){
							general.getCarrito_productos().remove(0);
						}

						// Goes back to the home screen and finishes this one, so back cannot
						// return to the account page.
						Intent i = new Intent(Cuenta.this, Inicio.class);
						startActivity(i);
						finish();
					}
				});

				alertDialog.setNegativeButton(""+getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
				break;
			// Same logout sequence, started from the drawer's close-session area. Any change to
			// one branch has to be made to the other too.
			case R.id.fondo_cerrar://cerrar sesion menu lateral
				AlertDialog.Builder alertDialog2= new AlertDialog.Builder(this);
				alertDialog2.setTitle(""+getResources().getString(R.string.app_name));
				alertDialog2.setMessage(""+getResources().getString(R.string.alerta_sesion));
				alertDialog2.setPositiveButton(""+getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						// login en "nada"
						LoginVO login_nada= new LoginVO();
						login_nada.setId("nada");
						login_nada.setFullname("nada");
						login_nada.setPwd("nada");
						login_nada.setEmail("nada");
						login_nada.setEstado("nada");
						login_nada.setUsuario("nada");
						login_nada.setFecha("nada");
						login_nada.setSexo("nada");
						login_nada.setTelefono("nada");
						login_nada.setDireccion("nada");
						login_nada.setCiudad("nada");
						login_nada.setPais("nada");
						login_nada.setAccesos("nada");
						login_nada.setId_pais("nada");
						login_nada.setId_ciudad("nada");
						login_nada.setFoto("nada");
						login_nada.setUid("nada");
						login_nada.setPlataforma("nada");
						login_nada.setCedula("nada");
						login_nada.setToken("nada");
						SharedPreferencesManager.setInfoUsuario(Cuenta.this,login_nada);
						SharedPreferencesManager.setUidUsuario(Cuenta.this,"0");
						general.setLogin(login_nada);
						general.setUid("0");

						//----vaciamos el carrito-----
						while (general.getCarrito_productos().size()>0){
							general.getCarrito_productos().remove(0);
						}

						Intent i = new Intent(Cuenta.this, Inicio.class);
						startActivity(i);
						finish();
					}
				});

				alertDialog2.setNegativeButton(""+getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
				alertDialog2.show();
				break;
			case R.id.button10://cambiar foto
				cambiar_foto();
				break;
			case R.id.button9://guardar
				AlertDialog.Builder alertDialog1= new AlertDialog.Builder(this);
				alertDialog1.setTitle(""+getResources().getString(R.string.app_name));
				alertDialog1.setMessage(""+getResources().getString(R.string.alerta_guardar));
				alertDialog1.setPositiveButton(""+getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						//Validación de campos vacios
						if (pwd1.getText().toString().trim().length()==0) {
							Toast.makeText(Cuenta.this, ""+getResources().getString(R.string.pwd1_vacio), Toast.LENGTH_LONG).show();
						}else if(pwd2.getText().toString().trim().length()==0){
							Toast.makeText(Cuenta.this, ""+getResources().getString(R.string.pwd2_vacio), Toast.LENGTH_LONG).show();
						}else if(!(pwd1.getText().toString().equals(pwd2.getText().toString()))){
							Toast.makeText(Cuenta.this, ""+getResources().getString(R.string.pwd_no_valido), Toast.LENGTH_LONG).show();
						}else{
							// Shows the overlay that respuesta hides again.
							configuracion_progress_bar();
							//---------Servicio web de cambio de contraseña-----------
							servicios=new Servicios(Cuenta.this);
							// Sends the stored email and uid along with the trimmed new password.
							servicios.ServicioCambiarContraseña(Cuenta.this,login.getEmail().trim(),pwd1.getText().toString().trim(),login.getUid());
						}

					}
				});
				alertDialog1.setNegativeButton(""+getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
				alertDialog1.show();
				break;
			case  R.id.btn_web:
				// Each of the three footer icons opens a fixed web page with ACTION_VIEW, in
				// whichever app handles the link.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tienda.example/"));
				startActivity(i);
				break;
			case R.id.btn_fb:
				Intent open_app = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/tienda.official/"));
				startActivity(open_app);
				break;
			case R.id.btn_ins:
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/tienda.official/"));
				startActivity(intent);
				break;
		}
	}

	/**
	 * Applies the theme colors. SRC_ATOP recolors only the opaque pixels of each drawable: the
	 * menu and exit icons get the background color, and the save button's drawable and text get
	 * the text color.
	 */
	public void setcolor(){

		//Cambiando btn
		Drawable menu= getResources().getDrawable(R.drawable.header_btn_menu);
		Drawable cerrar= getResources().getDrawable(R.drawable.perfil_btn_salir);
		Drawable guard= getResources().getDrawable(R.drawable.carrito_pedido);

		int r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
		int g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
		int b = Integer.parseInt(getResources().getString(R.string.fondo1_b));

		int rx = Integer.parseInt(getResources().getString(R.string.texto_r));
		int gx = Integer.parseInt(getResources().getString(R.string.texto_g));
		int bx = Integer.parseInt(getResources().getString(R.string.texto_b));

		menu.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
		cerrar.setColorFilter(Color.rgb(r, g, b), PorterDuff.Mode.SRC_ATOP);
		guard.setColorFilter(Color.rgb(rx, gx, bx), PorterDuff.Mode.SRC_ATOP);

		menu_lat.setImageDrawable(menu);
		cerrar_sesion.setBackground(cerrar);
		fondo_guardar.setBackgroundColor(Color.rgb(r, g, b));
		guardar.setTextColor(Color.rgb(rx,gx,bx));
		guardar.setBackground(guard);

		t_cargando.setTextColor(Color.rgb(rx,gx,bx));

	}
	/*
	 * Respuesta del servicio de cambio de contraseña.
	 */
	public void respuesta(String resp){
		fondo_progress.setVisibility(View.GONE);
		if(resp.equals("0")){
			Toast.makeText(this, ""+getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
		}else{
			login.setPwd(pwd1.getText().toString().trim());
			SharedPreferencesManager.setInfoUsuario(Cuenta.this, login);
			SharedPreferencesManager.setPwd(Cuenta.this,pwd1.getText().toString().trim());
			general.setLogin(login);
			Toast.makeText(this, ""+getResources().getString(R.string.pwd_cambio), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Item 0 of the dialog picks from the gallery and item 1 opens the camera. Any exception while
	 * building the dialog is swallowed, so nothing is shown in that case.
	 */
	public void cambiar_foto(){

		try {
			final CharSequence[] items = {""+getResources().getString(R.string.seleccion_galeria), ""+getResources().getString(R.string.seleccion_camara)};
			AlertDialog.Builder builder = new AlertDialog.Builder(Cuenta.this);
			builder.setTitle(""+getResources().getString(R.string.seleccion_fotos));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					switch (item){
						case 0:
							Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
							i.setType("image/*");
							startActivityForResult(i, SELECT_IMAGE);
							break;
						case 1:
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE    );
							Uri uri = Uri.fromFile(new File(foto_));
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT , uri);
							// A capture intent without an output Uri makes the camera return a
							// small bitmap in the "data" extra, and that is what onActivityResult
							// reads.
							startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
							break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}catch (Exception e){}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Cancelled or failed results match neither branch, so nothing happens.
			if(requestCode==SELECT_IMAGE && resultCode==RESULT_OK){
				Uri selectedImage = data.getData();
				try {
					InputStream is = getContentResolver().openInputStream(selectedImage);
					BufferedInputStream bis = new BufferedInputStream(is);
					// The whole image is decoded at full size. If it cannot be decoded, or
					// saveImage fails, the outer catch shows the error toast, while a missing
					// source file is silently ignored.
					Bitmap bitmap = BitmapFactory.decodeStream(bis);
					bis.close();
					saveImage(bitmap);
				} catch (FileNotFoundException e) {

				}
			}

			if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
				data.getData();
				saveImage((Bitmap) data.getParcelableExtra("data"));
			}
		} catch (Exception e) {
			Toast.makeText(this, ""+getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Picks a target size from the screen width in pixels. For example, 1080 gives 720, 720 gives
	 * 480 and 320 gives 320; the three branches cover every width, so 0 is never returned.
	 */
	public int resize(){
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int mSize=0;
		if(width>=1000){
			mSize=720;
		}else if(width>=480 && width<1000){
			mSize=480;
		}else if(width<480){
			mSize=320;
		}
		return mSize;
	}


	/**
	 * Titles and icons are paired by index, so titleArray must follow the same order as the six
	 * icons and have no more than six entries. When the stored uid is "0", the account, history
	 * and favorites entries are dropped by exact match on their Spanish titles.
	 */
	public void menu_lateral (){
		NavItms.clear();
		MenuVO sec;
		String[] items = getResources().getStringArray(R.array.titleArray);
		int[] icon_items = {R.drawable.ico_inicio, R.drawable.ico_categorias, R.drawable.ico_cuenta, R.drawable.ico_historial, R.drawable.ico_favoritos, R.drawable.ico_llamar};
		for (int i=0;i<items.length;i++) {
			if(SharedPreferencesManager.getUidUsuario(Cuenta.this).equals("0")) {
				if(!(items[i].equals("Mi cuenta")) && !(items[i].equals("Historial de pedidos")) && !(items[i].equals("Mis favoritos"))){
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
		NavList.setAdapter(new Adapter_Menu_lateral(this, NavItms));
	}

	/**
	 * Shows the overlay that covers the password request, with a rounded box (radius 8) in the
	 * background color and a spinner tinted with the text color using MULTIPLY.
	 */
	public void configuracion_progress_bar(){

		fondo_progress.setVisibility(View.VISIBLE);

		RelativeLayout progress=(RelativeLayout) findViewById(R.id.progress);
		ProgressBar progress_bar=(ProgressBar) findViewById(R.id.progressBar);

		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(8f);

		int r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
		int g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
		int b = Integer.parseInt(getResources().getString(R.string.fondo1_b));

		int r3 = Integer.parseInt(getResources().getString(R.string.texto_r));
		int g3 = Integer.parseInt(getResources().getString(R.string.texto_g));
		int b3 = Integer.parseInt(getResources().getString(R.string.texto_b));

		drawable.setColor(Color.rgb(r, g, b));

		progress.setBackground(drawable);
		progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r3, g3, b3), PorterDuff.Mode.MULTIPLY);

	}

	public void saveImage(Bitmap myBitmap) throws Exception {
		// The folder is named after the package, and mkdir creates only that one level under
		// external storage.
		File myDir = new File(Environment.getExternalStorageDirectory(), getPackageName());
		if (!myDir.exists()) {
			myDir.mkdir();
		}
        // The name is the uid plus ".jpg", so uid "57" gives "57.jpg", which is the same path that
        // cargar_imagen looks for.
        nombreimagen=general.getUid()+".jpg";
		file = new File(myDir, nombreimagen);
		if (file.exists()) file.delete();
		FileOutputStream fos = new FileOutputStream(file);
		// The image is stretched to 240x240 without keeping its aspect ratio, with filter off, and
		// saved as JPEG at quality 80.
		Bitmap scaled = Bitmap.createScaledBitmap(myBitmap, 240, 240, false);
		scaled.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		fos.close();
		if(file!=null){
			// The upload starts only after the stream is closed, so the task reads a complete
			// file. skipMemoryCache stops Picasso from showing an older cached image for the same
			// file name.
			new SubirFotoTask().execute();
			Picasso.with(this).load(file).centerCrop().skipMemoryCache().transform(new CropCircleTransformation()).fit().into(foto);

		}

	}
	/**
	 * Makes the given LoginVO the current login, both in memory and in preferences.
	 */
	public void login_resp(LoginVO log){
        general.setLogin(log);
        SharedPreferencesManager.setInfoUsuario(this, log);
    }

	/**
	 * When band_actualizar is set, which happens after a successful upload, the local file is
	 * preferred, and if it is absent the server copy at base URL + "imgs_usuarios/" + uid + ".jpg"
	 * is used. Otherwise the login's photo URL is loaded. The remote loads bypass both memory and
	 * network caches so a changed photo shows at once.
	 */
	public void cargar_imagen(){
		if(general.getBand_actualizar()){
			file_image=Environment.getExternalStorageDirectory() + "/" +	getPackageName() + "/" +general.getUid()+".jpg";
			File image = new File(file_image);
			if(image.exists()) {
				Picasso.with(this).load(image).skipMemoryCache().transform(new CropCircleTransformation()).fit().into(foto);
			}else{
				file_image=getResources().getString(R.string.ulr_base)+"imgs_usuarios/"+general.getUid()+".jpg";
				Picasso.with(this).load(file_image).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).transform(new CropCircleTransformation()).fit().into(foto);
			}
		}else{
			Picasso.with(this).load(login.getFoto()).memoryPolicy( MemoryPolicy.NO_CACHE ).networkPolicy( NetworkPolicy.NO_CACHE ).transform(new CropCircleTransformation()).fit().into(foto);
		}

	}


	/**
	 * Uploads file as the multipart part "meme", together with "id_usuario" set to the current
	 * uid. The field si records whether the request and the JSON parse both succeeded.
	 */
	class SubirFotoTask extends AsyncTask<String , Boolean , Void > {

		ProgressDialog pDialog;
		int si;
		int resize=480;

		@Override
		protected Void doInBackground(String ...params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				HttpPost httppost = new HttpPost(
						getResources().getString(R.string.ulr_base) + "subida/imageUsuario/");

				FileBody cbFile = new FileBody(file,nombreimagen);
				cbFile.getMediaType();

				MultipartEntity mpEntity = new MultipartEntity();
				mpEntity.addPart("meme", cbFile);

				try {
					mpEntity.addPart("id_usuario", new StringBody(general.getUid()));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				httppost.setEntity(mpEntity);
				// si is set to 1 just before the request and drops back to 0 on a protocol, IO or
				// JSON error. A failure before this point leaves it at its default of 0.
				si=1;
				try {
					HttpResponse response = httpclient.execute(httppost);
					responseBody = EntityUtils.toString(response.getEntity());
					try{
						// The server reply must be a JSON object with a "respuesta" field, and
						// responseBody is replaced by that field's value.
						JSONObject myObject = new JSONObject(responseBody);
						responseBody=myObject.getString("respuesta");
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

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancellable, so the user can dismiss it while the upload carries on.
			pDialog = new ProgressDialog(Cuenta.this);
			pDialog.setMessage("Subiendo la imagen, espere....");
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(true);
			pDialog.show();
			resize=resize();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// Runs on the UI thread. "true" and "1" count as success: the app logs in again with
			// the stored email and password and sets band_actualizar so cargar_imagen prefers the
			// local file. Any other reply, or si equal to 0, shows the error toast.
			if(si==1){
				if(responseBody.equals("true")){
					String pwd=SharedPreferencesManager.getPwd(Cuenta.this);
					servicios=new Servicios(Cuenta.this);
					servicios.ServicioLoginCambios(Cuenta.this,login.getEmail(),pwd);
					general.setBand_actualizar(true);
				}else if (responseBody.equals("1")) {
					String pwd=SharedPreferencesManager.getPwd(Cuenta.this);
					servicios=new Servicios(Cuenta.this);
					servicios.ServicioLoginCambios(Cuenta.this,login.getEmail(),pwd);
					general.setBand_actualizar(true);
				}else if(responseBody.equals("0")){
					Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
				}else if (responseBody.equals("false")) {
					Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
			}

		}

	}
}
