/*
 * Runs an account sign-up screen: it checks the name, email and password fields, sends them to
 * `Servicios` with today's date, a country code and the stored token, and then logs in with the
 * same credentials. Results come back through `respuesta`, which handles the creation code, and
 * `login_resp`, which saves the login data and picks the next screen from the "actividad" extra.
 * The static `countryCodeValue` is shared by three sources: the device geocoder in `location`, the
 * web geocoding fallback in `ReverseGeocodingTask`, and the telephony network country. A
 * `LocationService` built in `onCreate` is stopped in `onStop`, in `onBackPressed` and once a fix
 * has been handled. The city picked on `Listado_Ciudades` is read from the `Singleton` each time
 * the screen resumes.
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
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.Gcm.LocationService;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.LoginVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own two buttons, so `onClick` tells them apart by view id.
 */
public class Crear_cuenta extends Activity implements View.OnClickListener {
    private Typeface font;
    private Button crear,ciudad;
    private RelativeLayout fondo,fondo_progress,fondo1;
    private EditText nombre,correo,cedula,direccion,telefono,contraseña;
    private TextView text1,t_nombre,t_correo,t_cedula,t_direccion,t_telefono,t_contraseña,text2,t_cargando;
    private LinearLayout crear_fondo;
    private Bundle data;
    private Servicios servicios;
    /**
     * Shared app-wide state, used here for the selected city string and the user uid.
     */
    private Singleton general=Singleton.getInstance();
    /**
     * Next-screen key from the launching intent; it stays empty when the intent has no extras.
     */
    private String actividad="";
    /**
     * Request code matched in `onActivityResult` for the location-settings flow.
     */
    static final int REQUEST_LOCATION = 199;
    /**
     * Replaced with a new instance when `REQUEST_LOCATION` returns `RESULT_OK`.
     */
    private LocationService trackerLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crear_cuenta);
        text1 = (TextView) findViewById(R.id.textView5);
        t_nombre=(TextView)findViewById(R.id.textView25);
        t_correo=(TextView)findViewById(R.id.textView26);
        t_cedula=(TextView)findViewById(R.id.textView27);
        t_cargando=(TextView)findViewById(R.id.textView88);
        t_direccion=(TextView)findViewById(R.id.textView28);
        t_telefono=(TextView)findViewById(R.id.textView29);
        t_contraseña=(TextView)findViewById(R.id.textView33);
        text2=(TextView)findViewById(R.id.text);
        crear=(Button)findViewById(R.id.button11);
        ciudad=(Button)findViewById(R.id.button17);
        nombre=(EditText)findViewById(R.id.editText3);
        correo=(EditText)findViewById(R.id.editText4);
        cedula=(EditText)findViewById(R.id.editText6);
        direccion=(EditText)findViewById(R.id.editText7);
        telefono=(EditText)findViewById(R.id.editText8);
        contraseña=(EditText)findViewById(R.id.editText5);
        fondo=(RelativeLayout)findViewById(R.id.relativeLayout7);
        fondo_progress=(RelativeLayout)findViewById(R.id.fondo_progress);
        fondo1=(RelativeLayout)findViewById(R.id.fondo1);
        crear_fondo=(LinearLayout)findViewById(R.id.button199);
        font=Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
        text1.setTypeface(font,Typeface.BOLD);
        t_nombre.setTypeface(font);
        t_correo.setTypeface(font);
        t_cedula.setTypeface(font);
        t_direccion.setTypeface(font);
        t_telefono.setTypeface(font);
        t_contraseña.setTypeface(font);
        text2.setTypeface(font);
        crear.setTypeface(font,Typeface.BOLD);
        nombre.setTypeface(font);
        correo.setTypeface(font);
        cedula.setTypeface(font);
        direccion.setTypeface(font);
        telefono.setTypeface(font);
        contraseña.setTypeface(font);
        ciudad.setTypeface(font,Typeface.BOLD);
        t_cargando.setTypeface(font,Typeface.BOLD);
        // The loading overlay starts hidden and only appears once a request is sent.
        fondo_progress.setVisibility(View.GONE);
        crear.setOnClickListener(this);
        ciudad.setOnClickListener(this);
        // Extras are optional; without them `actividad` keeps its empty default and `login_resp`
        // just finishes.
        data=getIntent().getExtras();
        if(data!=null)
        {
            actividad=data.getString("actividad");
        }
        // Colours must be applied after the views are looked up above, since `setcolor` uses the
        // fields directly.
        setcolor();
        // Keeps the keyboard closed when the screen opens, so no field takes input until tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        trackerLocation = new LocationService(this);

    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // "0" in the shared city means no city is chosen; `respuesta` resets it to "0" after a
        // successful sign-up.
        if(!general.getCiudad().equals("0"))
        {
            // The city string is dash-separated and the third part is the display name. For
            // example, "12-5-Bogota" shows "Bogota"; the value needs at least three parts.
            String[] ciudad_datos=general.getCiudad().split("-");
            ciudad.setText(ciudad_datos[2]);
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are the create button and the city button from the layout.
        switch (v.getId())
        {
            case R.id.button11:
                crear_cuenta();
                break;
            case R.id.button17:
                Intent i=new Intent(this,Listado_Ciudades.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // GPS is stopped before leaving so the tracker does not outlive this screen.
        trackerLocation.stopGps();
        Intent in = new Intent(this, Tu_cuenta.class);
        startActivity(in);
        finish();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Also stops GPS when the screen stops, so backgrounding the app ends location updates.
        trackerLocation.stopGps();
    }


    public void setcolor()
    {
        Drawable fondo_inf = getResources().getDrawable(R.drawable.carrito_pedido);
        // Each channel comes from a string resource parsed as an int. `parseInt` throws if the
        // text is not numeric, and `Color.rgb` expects values from 0 to 255.
        int r=Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g=Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b=Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int r2=Integer.parseInt(getResources().getString(R.string.texto_r));
        int g2=Integer.parseInt(getResources().getString(R.string.texto_g));
        int b2=Integer.parseInt(getResources().getString(R.string.texto_b));
        // `SRC_ATOP` tints the drawable's visible pixels with the text colour and keeps its shape.
        fondo_inf.setColorFilter(Color.rgb(r2, g2, b2) , PorterDuff.Mode.SRC_ATOP);
        fondo1.setBackgroundColor(Color.rgb(r,g,b));
        ciudad.setBackgroundColor(Color.rgb(r,g,b));
        crear.setBackground(fondo_inf);
        crear_fondo.setBackgroundColor(Color.rgb(r,g,b));
        crear.setTextColor(Color.rgb(r2, g2, b2));
        ciudad.setTextColor(Color.rgb(r2,g2,b2));

    }

    public void crear_cuenta()
    {
        // Checks run in order, and only the first failing one shows a toast: name, then email,
        // then password (all trimmed), then email format.
        if(nombre.getText().toString().trim().length()==0)
        {
            Toast toast=Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.nombre_vacio),Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
        }
        else if(correo.getText().toString().trim().length()==0)
        {
            Toast toast=Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.correo_vacio),Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
        }
        else if(contraseña.getText().toString().trim().length()==0)
        {
            Toast toast=Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.pwd_vacio),Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
        }
        else if(correo.getText().toString().trim().length()!=0)
        {
            // The sign-up date is today on the device clock, for example "2024-03-07" style text
            // built from year-month-day.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            String fecha=dateFormat.format(cal.getTime());
            // Format is checked with the platform email pattern only after the field is known to
            // be non-empty.
            if (Patterns.EMAIL_ADDRESS.matcher(correo.getText().toString().trim()).matches())
            {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any visible field's window token works here; the phone field's is used to close
                // the keyboard.
                inputManager.hideSoftInputFromWindow(telefono.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                // With no connection nothing is sent and the overlay stays hidden.
                if (Servicios.haveInternet(getApplicationContext()))
                {
                    // The overlay is shown before the request and hidden again at the start of
                    // `respuesta`.
                    configuracion_progress_bar();
                    // The field starts as "CO" but can become null or empty if a geocoder result
                    // had no country code. In that case the network country is tried, and "CO" is
                    // restored if that is empty too.
                    if(countryCodeValue == null || countryCodeValue.equals("")){
                        TelephonyManager tm=(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
                        countryCodeValue = tm.getNetworkCountryIso();
                        if(countryCodeValue == null || countryCodeValue.equals("") ||countryCodeValue.length() == 0){
                            countryCodeValue = "CO";
                        }
                    }
                    servicios=new Servicios(this);
                    // Sends trimmed name, password and email, the date, a fixed "M" and the
                    // country code. The push token is read from shared preferences.
                    servicios.ServicioCrearCuenta(this,nombre.getText().toString().trim(),contraseña.getText().toString().trim(),correo.getText().toString().trim(),fecha,"M",countryCodeValue,SharedPreferencesManager.getToken(this));
                }
                else
                {
                    Toast toast=Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.nointernet),Toast.LENGTH_LONG);
                    centerText(toast.getView());
                    toast.show();
                }

            }
            else
            {
                Toast toast=Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.correo_no_valido),Toast.LENGTH_LONG);
                centerText(toast.getView());
                toast.show();
            }
        }
    }



    void centerText(View view)
    {
        // Walks the toast's view tree recursively and centres every `TextView` it finds, so
        // multi-line toast text is centred.
        if (view instanceof TextView)
        {
            ((TextView) view).setGravity (Gravity.CENTER);
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            final int n = group.getChildCount();
            for (int i = 0; i < n; ++i)
                centerText(group.getChildAt(i));
        }
    }

    public void respuesta(String resp,String uid)
    {
        // Hides the loading overlay first, whatever the result code.
        fondo_progress.setVisibility(View.GONE);
        // "100" means success; "101", "102" and "103" show a dialog with a fixed message. Any
        // other code only hides the overlay.
        if(resp.equals("100"))
        {
            // Clears the chosen city so a later visit starts with none selected.
            general.setCiudad("0");
            // The password is saved from the field as typed (trimmed) along with the returned uid,
            // before the automatic login.
            SharedPreferencesManager.setPwd(this,contraseña.getText().toString().trim());
            SharedPreferencesManager.setUidUsuario(this,uid);
            Toast toast=Toast.makeText(getApplicationContext(),""+getResources().getString(R.string.cuenta_creada),Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
            // The shared uid is read back from preferences, so it matches exactly what was just
            // stored.
            general.setUid(SharedPreferencesManager.getUidUsuario(this));
            servicios=new Servicios(this);
            // Logs in right away with the new credentials; the result arrives in `login_resp`.
            servicios.ServicioLoginUsuario1(this,correo.getText().toString().trim(),contraseña.getText().toString().trim());
        }
        else if(resp.equals("101"))
        {
            // Each failure dialog has only an OK button that dismisses it, leaving the form filled
            // in for another try.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(""+getResources().getString(R.string.app_name));
            alertDialog.setMessage(" No se pudo crear direcci\u00f3n");
            alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
        else if(resp.equals("102"))
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(""+getResources().getString(R.string.app_name));
            alertDialog.setMessage(" Usuario no se pudo crear");
            alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
        else if(resp.equals("103"))
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(""+getResources().getString(R.string.app_name));
            alertDialog.setMessage(" Usuario ya existe");
            alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Stores the login data, then chooses the next screen from `actividad`: "not" opens
     * notifications and "sol_ped" opens the order request screen.
     */
    public void login_resp(LoginVO login) {
        SharedPreferencesManager.setInfoUsuario(this,login);
        if (actividad.equals("not")) {
            Intent i = new Intent(this, Notificaciones.class);
            startActivity(i);
        } else if (actividad.equals("sol_ped")) {
            Intent i = new Intent(this, Solicitar_pedido.class);
            startActivity(i);
        }
        // This screen finishes in every case, so back navigation skips the sign-up form.
        this.finish();
    }


    /**
     * Shows the overlay and styles it each time it is called: a rounded box in the background
     * colour, with spinner and label tinted in the text colour.
     */
    public void configuracion_progress_bar()
    {
        fondo_progress.setVisibility(View.VISIBLE);
        RelativeLayout progress=(RelativeLayout)findViewById(R.id.progress);
        ProgressBar progress_bar=(ProgressBar)findViewById(R.id.progressBar);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        int r=Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int g=Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int b=Integer.parseInt(getResources().getString(R.string.fondo1_b));
        int r3=Integer.parseInt(getResources().getString(R.string.texto_r));
        int g3=Integer.parseInt(getResources().getString(R.string.texto_g));
        int b3=Integer.parseInt(getResources().getString(R.string.texto_b));
        drawable.setColor(Color.rgb(r,g,b));
        progress.setBackground(drawable);
        // `MULTIPLY` scales the spinner's own colours by the tint, so light parts take on the text
        // colour.
        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r3, g3, b3), PorterDuff.Mode.MULTIPLY);
        t_cargando.setTextColor(Color.rgb(r3, g3, b3));
    }

    /**
     * Static, so the code found by one instance or by the background task is shared by every
     * instance until the process ends.
     */
    private static String countryCodeValue ="CO";

    // Reverse geocodes through the web service and stores the country code found
    public static String getCurrentLocationViaJSON (double lat, double lng) {

        // The network call runs on the caller's thread; here it is reached through
        // `ReverseGeocodingTask`.
        JSONObject jsonObj = getLocationInfo( lat, lng);

        Log.e("JSON string =>", jsonObj.toString());
        try {
            // If the fetch failed, the JSON object is empty, `getString` throws, and the catch
            // below only logs it.
            String status = jsonObj.getString("status");

            String results = null;
            try {
                // `getLocationInfo` turns each byte into one char, so UTF-8 text arrives as
                // Latin-1 characters. Encoding back to ISO-8859-1 restores the raw bytes, and
                // decoding them as UTF-8 rebuilds accented names.
                results = new String(jsonObj.getString("results").getBytes("ISO-8859-1"), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray(results);

            // Results are read only when the service reports "OK"; any other status leaves the
            // country code unchanged.
            if(status.equalsIgnoreCase("OK")){
                for(int i=0;i<jsonArray.length();i++) {
                    JSONArray addrComp = jsonArray.getJSONObject(i).getJSONArray("address_components");

                    for (int j = 0; j < addrComp.length(); j++) {
                        // A component is taken as the country when its first type is "country".
                        // Every match across all results overwrites the field, so the last one
                        // wins.
                        if(((JSONArray)((JSONObject)addrComp.get(j)).get("types")).
                                getString(0).compareTo("country")==0){
                            countryCodeValue = ((JSONObject)addrComp.get(j)).getString("short_name");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("testing", "Failed to load JSON");
            e.printStackTrace();
        }
        // The result reaches callers only through `countryCodeValue`; the return value carries
        // nothing.
        return null;

    }

    /**
     * Issues a GET to the geocoding web service with the coordinates joined as "lat,lng", for
     * example 4.6,-74.08.
     */
    public static JSONObject getLocationInfo(double lat, double lng) {

        HttpGet httpGet = new HttpGet("https://maps.googleapis.com/maps/api/geocode/json?latlng=" +
                lat + "," + lng + "&sensor=true");

        Log.e("error","https://maps.googleapis.com/maps/api/geocode/json?latlng=" +
                lat + "," + lng + "&sensor=true");
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            // Reads one byte at a time and casts it to a char, which is why the caller re-decodes
            // the text as UTF-8.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
            stream.close();
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        // The connection manager is shut down on both success and failure, since the catches above
        // fall through to here.
        client.getConnectionManager().shutdown();

        // Starts empty, so an unreadable or empty body yields an empty object instead of null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * Asks the user to turn on GPS. Accepting opens the system location settings and finishes this
     * screen; cancelling just closes the dialog.
     */
    public void showSettingsAlert()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(""+getResources().getString(R.string.app_name));
        alertDialog.setMessage("GPS no esta activado desea activarlo?");
        alertDialog.setPositiveButton("Activarlo", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                finish();

            }
        });
        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only `REQUEST_LOCATION` with `RESULT_OK` acts: it builds a new tracker once location has
        // been turned on.
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        trackerLocation = new LocationService(this);
                        break;
                    }
                }
            default:
                break;
        }
    }

    /**
     * Last fix kept in fields so `ReverseGeocodingTask` can read it, since it is started without
     * parameters.
     */
    private double latitude,longitude;
    public void location(Location location)
    {
        // A latitude of exactly 0 is treated as no fix; nothing is stored and GPS keeps running.
        if(location.getLatitude()!=0)
        {
            latitude=location.getLatitude();
            longitude=location.getLongitude();
            Geocoder gcd = new Geocoder(getApplication(), Locale.getDefault());
            List<Address> addresses;
            try {
                // Asks the device geocoder for one address and takes its country code; an empty
                // list leaves the code unchanged.
                addresses = gcd.getFromLocation(latitude,longitude, 1);
                if (addresses != null && !addresses.isEmpty())
                {
                    if (addresses.get(0).getLocality()!=null)
                    {
                        countryCodeValue=addresses.get(0).getCountryCode();
                    } else
                    {
                        countryCodeValue=addresses.get(0).getCountryCode();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // When the device geocoder fails with I/O, falls back to the web service on a
                // background thread using the stored coordinates.
                new ReverseGeocodingTask(this).execute();
            }
            // GPS is stopped after the first accepted fix, even if the background lookup is still
            // running.
            trackerLocation.stopGps();
        }
    }

    /**
     * Runs the web geocoding off the main thread, since `getLocationInfo` does blocking network
     * I/O.
     */
    private class ReverseGeocodingTask extends AsyncTask<Location, Boolean, Void>
    {
        Context mContext;
        public ReverseGeocodingTask(Context context)
        {
            super();
            mContext = context;
        }

        @Override
        protected Void doInBackground(Location... params)
        {
            // Ignores `params` and uses the outer activity's latitude and longitude; its only
            // effect is the shared country code.
            getCurrentLocationViaJSON(latitude,longitude);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
