/*
 * Runs a payment page in a WebView for one transaction and routes the user to other screens based
 * on the addresses it loads. The url, transaction id and user id come from the intent extras or
 * from saved state. The WebViewClient catches page starts: a fixed purchase-response address opens
 * historialNuevo, any address containing "home" opens Inicio, and terms and help addresses open
 * local asset pages in TerminosNuevo. onPageFinished sets disableEvent, which onBackPressed reads
 * to decide between cancelling the transaction and showing the history.
 */
package com.velvorio.dermago.Class;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;

public class PasarelaNuevoActivity extends Activity{

    RelativeLayout fondo_titulo;
    TextView texto1;
    String id_transaccion;
    String id_usuario;

    private String url_navegacionf;
    private String url_navegacioni;
    private WebView webView;
    private String url = "";

    private boolean disableEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The transaction id arrives as an int extra and is stored as a string; an absent key
        // gives "0".
        id_transaccion = String.valueOf(getIntent().getExtras().getInt("id_transaccion"));
        id_usuario = getIntent().getExtras().getString("id_usuario");
        url = getIntent().getExtras().getString("url");

        setContentView(R.layout.activity_pasarela_nuevo);

        fondo_titulo=(RelativeLayout)findViewById(R.id.relativeLayout7);
        int c1 = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        int c2 = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        int c3 = Integer.parseInt(getResources().getString(R.string.fondo1_b));
        fondo_titulo.setBackgroundColor(Color.rgb(c1, c2, c3));
        texto1=(TextView)findViewById(R.id.textView5);
        Typeface font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
        texto1.setTypeface(font, Typeface.BOLD);
        int c7 = Integer.parseInt(getResources().getString(R.string.texto_r));
        int c8 = Integer.parseInt(getResources().getString(R.string.texto_g));
        int c9 = Integer.parseInt(getResources().getString(R.string.texto_b));
        texto1.setTextColor(Color.rgb(c7, c8, c9));

        // Starts true, so pressing back before any page has finished takes the cancel-transaction
        // path.
        disableEvent = true;

        if (savedInstanceState != null) {
            handleSavedInstanceState(savedInstanceState);
        }

        // Extras are applied after the saved state, so on recreation the intent values override
        // the saved ones before the page loads.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            handleExtras(extras);
        }

        // Without a connection the WebView is never set up or loaded; only a centred toast is
        // shown.
        if (Servicios.haveInternet(getApplicationContext())) {
            initWebView();
        } else {
            Toast toast=Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
        }
    }

    /**
     * Walks the view tree recursively and centres every TextView found, whatever its depth inside
     * nested ViewGroups.
     */
    void centerText(View view) {
        if (view instanceof TextView) {
            ((TextView)view).setGravity(Gravity.CENTER);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            int n = group.getChildCount();
            for (int i=0; i<n; ++i) {
                centerText(group.getChildAt(i));
            }
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Dialog 0 is shown on every page start and removed in onPageFinished, so it stays
                // up for the whole load.
                PasarelaNuevoActivity.this.showDialog(0);
                url_navegacioni = url;
                if (url_navegacioni.equals("http://tienda.example/response_compra")) {
                    view.stopLoading();
                    Intent i=new Intent(PasarelaNuevoActivity.this,historialNuevo.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                }else{
                    // Checked only after the exact response address, so an address containing
                    // "home" routes to Inicio unless it is that address.
                    if(url_navegacioni.contains("home")){
                        view.stopLoading();
                        Intent in=new Intent(PasarelaNuevoActivity.this,Inicio.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(in);
                        finish();
                    }else{
                        if(url_navegacioni.contains("terminosuso")){
                            view.stopLoading();
                            String urls="file:///android_asset/tos.html";
                            Intent in=new Intent(PasarelaNuevoActivity.this,TerminosNuevo.class);
                            in.putExtra("url",urls);
                            in.putExtra("titulo","Terminos");
                            // This branch and the help branch below don't call finish, so back
                            // from TerminosNuevo returns to this payment page.
                            startActivity(in);
                        }else if(url_navegacioni.contains("ayudacompra")){
                            view.stopLoading();
                            String urls="file:///android_asset/ayuda_compra.html";
                            Intent in=new Intent(PasarelaNuevoActivity.this,TerminosNuevo.class);
                            in.putExtra("url",urls);
                            in.putExtra("titulo","Ayuda Compra");
                            startActivity(in);
                        }
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url){
                url_navegacionf=url;
                removeDialog(0);
                if(url_navegacionf.contains("confirmacionPedido")){
                    removeDialog(0);
                    disableEvent = false;
                }
                if(url_navegacionf.contains("errorTransaccion")){
                    removeDialog(0);
                    disableEvent = false;
                }
                // This if/else runs last and overrides the two assignments above, so disableEvent
                // ends true only for addresses containing "resumen_pedido". For an address
                // containing "confirmacionPedido" it ends false. The earlier checks only repeat
                // removeDialog.
                if(url_navegacionf.contains("resumen_pedido")){
                    disableEvent = true;
                } else {
                    disableEvent = false;
                }
            }
        };


        WebChromeClient webChromeClient = new WebChromeClient();

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        WebSettings settings = webView.getSettings();
        // JavaScript is enabled, while all three file-access settings are turned off.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // ECLAIR_MR1 is API level 7, so the plugin setting is applied on every later version.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        webView.loadUrl(url);
    }

    /**
     * Copies the three saved values without null checks; handleExtras runs right after and
     * replaces them when extras exist.
     */
    private void handleSavedInstanceState(Bundle savedInstanceState) {
        url = savedInstanceState.getString("url");
        id_transaccion = savedInstanceState.getString("id_transaccion");
        id_usuario = savedInstanceState.getString("id_usuario");
    }

    private void handleExtras(Bundle extras) {

        url = extras.getString("url");
        id_transaccion = String.valueOf(extras.getInt("id_transaccion"));
        id_usuario = extras.getString("id_usuario");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity first. Then, on the payment-summary page,
        // the transaction is cancelled through Servicios, and Inicio opens only when the call
        // returns "100"; for any other result the screen just closes.
        if (disableEvent){
            super.onBackPressed();
            if (Servicios.Serviciocancelar_transaccion(id_transaccion,id_usuario).equals("100")){
                Intent i=new Intent(this,Inicio.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        } else {
            super.onBackPressed();
            // On any page other than the summary, back leads to the purchase history with the
            // activities above it cleared.
            Intent i=new Intent(this,historialNuevo.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The three values are written before super so they are in the bundle that onCreate and
        // onRestoreInstanceState receive.
        outState.putString("url", url);
        outState.putString("id_transaccion", id_transaccion);
        outState.putString("id_usuario", id_usuario);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Runs after onCreate has already loaded the page, so a restored url only affects later
        // saves, not what is shown. Each value is taken only when non-null, so a missing key keeps
        // the value from the extras.
        if (savedInstanceState != null) {

            String url = savedInstanceState.getString("url");
            if (url != null) {
                this.url = url;
            }
            String id_transaccion = savedInstanceState.getString("id_transaccion");
            if (id_transaccion != null) {
                this.id_transaccion = id_transaccion;
            }
            String id_usuario = savedInstanceState.getString("id_usuario");
            if (id_usuario != null) {
                this.id_usuario = id_usuario;
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
    }
}
