/*
 * Confirms an order before it is sent: it shows the delivery address from the starting Intent and
 * loads the store's payment methods, delivery options and shipping text with a GET on a background
 * thread. It then lets the user pick a payment method, a delivery time and a coupon. Every change
 * to subtotal, shipping cost or coupon discount goes through validarTotal, which recomputes the
 * shown total from four double fields. The send button checks the choices and asks for
 * confirmation, then an AsyncTask posts the cart and choices as a multipart form. On success the
 * shared cart is emptied and the screen moves to a sent-order screen or a payment page; cart, user
 * id, login and subtotal come from the shared Singleton.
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
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorio.dermago.R;
import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.CuponVO;
import com.velvorio.dermago.Utils.FormaPagoVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.Utils.TiempoEntregaVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every clickable view is routed through onClick by
 * view id.
 */
public class Confirmar_pedido_Nuevo extends Activity implements View.OnClickListener {

    /**
     * btnValidar is a TextView used as the coupon-validate button; the rest are labels and value
     * displays filled by configuracion, the two pickers and validarTotal.
     */
    private TextView
            titulo, texto1, texto2, texto3,
            t_tarjeta, total, t_direccion, t_efectivo, textoDomicilio, t_total, t_cargando, textviewtimpo,
            asterisco1,
            enviolabel,
            astericodomicilio,
            textCupones,
            btnValidar,
            errorCupon,
            cuponlabel,
            pedidolabel, valorPedido,
            valorCupon,
            envioprecio;

    /**
     * Delivery choice ids, where "0" means nothing chosen yet; onClick treats "0" as missing and
     * doInBackground sends it as "1".
     */
    private String id_logistica="0",
            id_tiempo_logistica="0";

    /**
     * tarjeta opens the delivery-time list (see onClick), fondo1 and fondo2 take the fondo1
     * background colour, and fondo_progress is the overlay shown while an order is being sent.
     */
    private RelativeLayout tarjeta,
            fondo_progress, fondo1, fondo2;
    /**
     * efectivo opens the payment-method list.
     */
    private RelativeLayout efectivo;

    /**
     * Row with the coupon discount, visible only while cuponValor is non-zero.
     */
    private LinearLayout fondoCupon;

    private Button enviar_solicitud;
    private Button cambiar_dir;
    private AsyncTask<Location, Boolean, Void> enviar_pedido;
    private EditText comentario, cupon;

    private Typeface font;
    /**
     * Filled from datos_pago on the first successful store-data load; set to null when that array
     * is empty, which hides the payment picker.
     */
    private List<FormaPagoVO> formaPagoVOL = new ArrayList<FormaPagoVO>();
    /**
     * Filled from datos_logistica; set to null when that array is empty. Before any load it is an
     * empty list rather than null, so onClick still demands a delivery choice.
     */
    private List<TiempoEntregaVO> tiempoEntregaVOL = new ArrayList<TiempoEntregaVO>();

    /**
     * Flat list of datos_domicilio pairs, texto_domicilio then valor_domicilio_incluido for each
     * entry, so index 0 is the first text and index 1 its value; null when the array is empty.
     */
    private List<String> copy_domicilioList = new ArrayList<String>();

    /**
     * Raw body of the last order response, written in doInBackground.
     */
    private String responseBody = "";
    private String id_direccion;
    /**
     * State shared with other screens: cart, user id, login and the order subtotal.
     */
    private Singleton general = Singleton.getInstance();
    /**
     * Grouping with at most two decimals and no forced zeros, using default-locale separators;
     * under an English locale 47000 shows as 47,000 and 1234.5 as 1,234.5.
     */
    private DecimalFormat formateador = new DecimalFormat("###,###.##");

    /**
     * Money amounts behind the summary. pedidoValor is set once in configuracion, envioValor by a
     * delivery pick or by datos_domicilio, cuponValor by coupon validation, and totalValor only by
     * validarTotal.
     */
    double envioValor = 0;
    double pedidoValor = 0;
    double totalValor = 0;
    double cuponValor = 0;
    /**
     * Holds the value from the last datos_domicilio entry; it is sent with the order only when the
     * single logistics option has id "1".
     */
    private String valor_domicilio_incluido="0";

    /**
     * id_tipo_pago and id_modo_pago stay "0" until a payment method is picked; url_pagos is the
     * payment-page base taken from the store data.
     */
    private String direccion , id_tipo_pago="0", id_modo_pago="0", url_pagos="";
    /**
     * codeResponse is the code of the last order reply. codeResponseURL is the code of the
     * store-data load, 0 until an answer arrives, and the pickers open their lists only once it is
     * 100.
     */
    int codeResponse, codeResponseURL;

    /**
     * Last coupon answer; its id is sent only while cuponValor is non-zero.
     */
    private CuponVO cuponVO = new CuponVO();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmar_pedido_nuevo);

        titulo = (TextView) findViewById(R.id.textView5);
        texto1 = (TextView) findViewById(R.id.text);
        t_direccion = (TextView) findViewById(R.id.textView76);
        texto2 = (TextView) findViewById(R.id.textView77);
        textviewtimpo = (TextView) findViewById(R.id.textviewtimpo);
        t_cargando = (TextView) findViewById(R.id.textView88);
        t_efectivo = (TextView) findViewById(R.id.textView79);
        texto3 = (TextView) findViewById(R.id.textView81);
        t_total = (TextView) findViewById(R.id.textView);
        total = (TextView) findViewById(R.id.textView2);
        t_tarjeta = (TextView) findViewById(R.id.textView80);
        cupon = (EditText) findViewById(R.id.cupon);
        textCupones = (TextView) findViewById(R.id.textCupones);
        btnValidar = (TextView) findViewById(R.id.btnValidar);
        errorCupon = (TextView) findViewById(R.id.errorCupon);
        pedidolabel = (TextView) findViewById(R.id.pedidolabel);
        valorPedido = (TextView) findViewById(R.id.valorPedido);
        cambiar_dir = (Button) findViewById(R.id.button20);
        enviar_solicitud = (Button) findViewById(R.id.button);
        enviolabel = (TextView) findViewById(R.id.enviolabel);
        envioprecio = (TextView) findViewById(R.id.envioprecio);
        textoDomicilio = (TextView) findViewById(R.id.textoDomicilio);
        asterisco1 = (TextView) findViewById(R.id.asterisco1);
        astericodomicilio = (TextView) findViewById(R.id.astericodomicilio);
        cuponlabel = (TextView) findViewById(R.id.cuponlabel);
        valorCupon = (TextView) findViewById(R.id.valorCupon);
        comentario = (EditText) findViewById(R.id.editText10);
        efectivo = (RelativeLayout) findViewById(R.id.relativeLayout18);
        tarjeta = (RelativeLayout) findViewById(R.id.relativeLayout);
        fondo1 = (RelativeLayout) findViewById(R.id.relativeLayout7);
        fondo2 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        fondo_progress = (RelativeLayout) findViewById(R.id.fondo_progress);
        fondoCupon = (LinearLayout) findViewById(R.id.fondoCupon);

        // Loads the stored user info into the singleton; doInBackground later reads the phone
        // number from this login.
        this.general.setLogin(SharedPreferencesManager.getInfoUsuario(this));
        comentario.addTextChangedListener(comentarioWatcher);

        // The font comes from the app assets, and the calls below apply it, most of them in bold.
        font = Typeface.createFromAsset(getAssets(), "HelveticaNeueThn.ttf");
        titulo.setTypeface(font, Typeface.BOLD);
        texto1.setTypeface(font, Typeface.BOLD);
        t_direccion.setTypeface(font, Typeface.BOLD);
        texto2.setTypeface(font, Typeface.BOLD);
        textviewtimpo.setTypeface(font, Typeface.BOLD);
        t_efectivo.setTypeface(font, Typeface.BOLD);
        texto3.setTypeface(font, Typeface.BOLD);
        t_total.setTypeface(font, Typeface.BOLD);
        total.setTypeface(font, Typeface.BOLD);
        textoDomicilio.setTypeface(font, Typeface.BOLD);
        enviolabel.setTypeface(font, Typeface.BOLD);
        envioprecio.setTypeface(font, Typeface.BOLD);
        t_tarjeta.setTypeface(font, Typeface.BOLD);
        cambiar_dir.setTypeface(font, Typeface.BOLD);
        enviar_solicitud.setTypeface(font, Typeface.BOLD);
        comentario.setTypeface(font);
        t_cargando.setTypeface(font, Typeface.BOLD);
        textCupones.setTypeface(font, Typeface.BOLD);
        btnValidar.setTypeface(font, Typeface.BOLD);
        cupon.setTypeface(font);
        errorCupon.setTypeface(font);
        valorCupon.setTypeface(font, Typeface.BOLD);
        cuponlabel.setTypeface(font, Typeface.BOLD);
        pedidolabel.setTypeface(font, Typeface.BOLD);
        valorPedido.setTypeface(font, Typeface.BOLD);

        // The coupon entry is single-line, and the progress overlay and both coupon rows start
        // hidden.
        cupon.setSingleLine(true);
        fondo_progress.setVisibility(View.GONE);
        errorCupon.setVisibility(View.GONE);
        fondoCupon.setVisibility(View.GONE);


        enviar_solicitud.setOnClickListener(this);
        efectivo.setOnClickListener(this);
        tarjeta.setOnClickListener(this);
        cambiar_dir.setOnClickListener(this);
        btnValidar.setOnClickListener(this);

        // Both extras must be read before configuracion, which shows direccion; id_direccion is
        // sent with the order.
        direccion = getIntent().getStringExtra("direccion");
        id_direccion = getIntent().getStringExtra("id_direccion");

        valorCupon.setText("$ 0");

        // setcolor runs first so that configuracion can reset the two picker backgrounds to grey,
        // leaving them uncoloured until a choice is made.
        setcolor();
        configuracion();

        comentario.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true marks Done as handled here, so TextView skips its own default
                // handling of that action; any other action returns false and keeps the default.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handled = true;
                }
                return handled;
            }
        });

        cupon.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit drops a previously validated discount: the value goes to zero, both
                // coupon rows hide and the total is recomputed, so a changed code must be
                // validated again.
                valorCupon.setText("$ 0");
                cuponValor = 0;
                fondoCupon.setVisibility(View.GONE);
                errorCupon.setVisibility(View.GONE);
                validarTotal();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Store data is requested at start only with a connection; without one, a later tap on
        // either picker retries the load.
        if (Servicios.haveInternet(getApplicationContext())) {
            cargarDatosPopup();
        }else{
            Toast toast = Toast.makeText(getApplicationContext(),
                    "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
            centerText(toast.getView());
            toast.show();
        }
    }

    @Override
    public void onClick(View v) {

        // relativeLayout (field tarjeta) opens delivery times, relativeLayout18 (efectivo) opens
        // payment methods, and button20 closes this screen.
        switch (v.getId()) {

            case R.id.relativeLayout:
                funcion_tiempoentrega();
                break;

            case R.id.relativeLayout18:
                funcion_efectivo();
                break;

            case R.id.button20:
                finish();
                break;

            case R.id.button:

                    // Whatever the payment type, both branches require a chosen payment method,
                    // then a delivery option unless tiempoEntregaVOL is null, before asking for
                    // confirmation.
                    if (id_tipo_pago.equals("2")) {

                        if(id_modo_pago.equals("0") || id_tipo_pago.equals("0")){
                            Toast.makeText(getApplicationContext(), getString(R.string.texto_seleccionar_forma_pago), Toast.LENGTH_LONG).show();
                        }else{

                            // With a null list, meaning the store sent no logistics options, no
                            // delivery pick is needed; doInBackground then sends "1" for both ids.
                            if(tiempoEntregaVOL != null){
                                if(id_logistica.equals("0") || id_tiempo_logistica.equals("0") ){
                                    Toast.makeText(getApplicationContext(), getString(R.string.texto_seleciconar_tiempo_entrega), Toast.LENGTH_LONG).show();
                                }else{
                                    llamarAlertEnviarPedido();
                                }
                            }else{
                                llamarAlertEnviarPedido();
                            }
                        }
                    } else {
                        if(id_modo_pago.equals("0") || id_tipo_pago.equals("0")){
                            Toast.makeText(getApplicationContext(), getString(R.string.texto_seleccionar_forma_pago), Toast.LENGTH_LONG).show();
                        }else{
                            if(tiempoEntregaVOL != null){
                                if(id_logistica.equals("0") || id_tiempo_logistica.equals("0") ){
                                    Toast.makeText(getApplicationContext(), getString(R.string.texto_seleciconar_tiempo_entrega), Toast.LENGTH_LONG).show();
                                }else{
                                    llamarAlertEnviarPedido();
                                }
                            }else{
                                llamarAlertEnviarPedido();
                            }

                        }
                    }
                break;

                case R.id.btnValidar:
                    // The keyboard is hidden first, whatever the outcome.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(cupon.getWindowToken(), 0);
                    // A blank or whitespace-only code shows an error and sends no request;
                    // otherwise the trimmed code goes out with the id_cliente resource and the
                    // user id.
                    if(cupon.getText().toString().trim().length()!=0) {
                        if (Servicios.haveInternet(getApplicationContext())) {

                        Servicios servicios = new Servicios(this);
                        servicios.ServicioValidarCupon(this,
                                getResources().getString(R.string.id_cliente),
                                cupon.getText().toString().trim(),
                                general.getUid());
                        }else{
                            Toast toast = Toast.makeText(getApplicationContext(),
                                "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                            centerText(toast.getView());
                            toast.show();
                        }
                    }else{
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "" + getResources().getString(R.string.errorCupon), Toast.LENGTH_LONG);
                        centerText(toast.getView());
                        toast.show();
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

    public void setcolor()
    {
        Drawable chulito = getResources().getDrawable(R.drawable.solicitar_ico_pago);
        Drawable fondo_seleccion = getResources().getDrawable(R.drawable.campo_tiempo_forma);
        Drawable fondo_inf = getResources().getDrawable(R.drawable.carrito_pedido);

        int r1, g1, b1, r2, g2, b2, r3, g3, b3;

        // Colour components are read from string resources as decimal integers for Color.rgb,
        // expected in 0 to 255; a non-numeric string throws NumberFormatException inside onCreate.
        // fondo1 fills backgrounds, fondo2 tints accent labels and icons, and texto tints the
        // title, the send button text and its background.
        r1 = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        g1 = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        b1 = Integer.parseInt(getResources().getString(R.string.fondo1_b));

        r2 = Integer.parseInt(getResources().getString(R.string.fondo2_r));
        g2 = Integer.parseInt(getResources().getString(R.string.fondo2_g));
        b2 = Integer.parseInt(getResources().getString(R.string.fondo2_b));

        r3 = Integer.parseInt(getResources().getString(R.string.texto_r));
        g3 = Integer.parseInt(getResources().getString(R.string.texto_g));
        b3 = Integer.parseInt(getResources().getString(R.string.texto_b));

        // SRC_ATOP paints the solid colour over the drawable's opaque pixels and keeps its alpha,
        // so each shape stays but takes the theme colour.
        chulito.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
        fondo_seleccion.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
        fondo_inf.setColorFilter(Color.rgb(r3, g3, b3), PorterDuff.Mode.SRC_ATOP);
        // Both pickers get the same drawable instance here; configuracion replaces both right
        // after.
        efectivo.setBackground(fondo_seleccion);
        tarjeta.setBackground(fondo_seleccion);

        fondo1.setBackgroundColor(Color.rgb(r1, g1, b1));
        fondo2.setBackgroundColor(Color.rgb(r1, g1, b1));

        Drawable carro = getResources().getDrawable(R.drawable.carrito_pedido_rll);
        Drawable validar = getResources().getDrawable(R.drawable.btn_validar);
        carro.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
        validar.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
        cambiar_dir.setBackground(carro);
        btnValidar.setBackground(validar);

        t_direccion.setTextColor(Color.rgb(r2, g2, b2));
        titulo.setTextColor(Color.rgb(r3, g3, b3));
        enviar_solicitud.setTextColor(Color.rgb(r3, g3, b3));
        enviar_solicitud.setBackground(fondo_inf);
        t_cargando.setTextColor(Color.rgb(r3, g3, b3));
        t_total.setTextColor(Color.rgb(r2, g2, b2));
        enviolabel.setTextColor(Color.rgb(r2, g2, b2));
        asterisco1.setTextColor(Color.rgb(r2, g2, b2));
        textoDomicilio.setTextColor(Color.rgb(r2, g2, b2));
        astericodomicilio.setTextColor(Color.rgb(r2, g2, b2));
        cuponlabel.setTextColor(Color.rgb(r2, g2, b2));
        pedidolabel.setTextColor(Color.rgb(r2, g2, b2));

    }

    /**
     * Reinstalled on every change to the comment field. The key listener set here passes every
     * key on, so the comment can still be edited.
     */
    private final TextWatcher comentarioWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // After a change, hardware key events on the comment field are still handled by the field
            comentario.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });

        }

    };

    /**
     * Shows the address and gives both pickers the grey unselected look, then takes the subtotal
     * from the singleton. getTotal_pagar must be a decimal string, because Double.parseDouble
     * throws otherwise; "52000" gives 52000.0.
     */
    public void configuracion() {

        t_direccion.setText(direccion);

        t_tarjeta.setTextColor(getResources().getColor(R.color.fuente));
        t_efectivo.setTextColor(getResources().getColor(R.color.fuente));
        efectivo.setBackground(getResources().getDrawable(R.drawable.campo_tiempo_forma_gris));
        tarjeta.setBackground(getResources().getDrawable(R.drawable.campo_tiempo_forma_gris));
        pedidoValor = Double.parseDouble(general.getTotal_pagar());

        validarTotal();
    }

    /**
     * Until the store data has loaded (codeResponseURL not 100), a tap retries the load instead of
     * opening a list. Once loaded, each payment method becomes one two-line item, tipo_pago over
     * modo_pago, in list order, so the tapped index which selects the matching FormaPagoVO.
     */
    public void funcion_efectivo() {

        if (codeResponseURL == 100) {

            List<String> listing = new ArrayList<String>();

            for (int i = 0; i < formaPagoVOL.size(); i++) {

                FormaPagoVO item = formaPagoVOL.get(i);
                listing.add(item.getTipo_pago() +"\n"+ item.getModo_pago());
            }

            final CharSequence[] fol_list = listing.toArray(new CharSequence[listing.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.formas_pago_titulo)).setItems(fol_list, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Stores the ids that onClick checks, colours the picker as selected and sets
                    // its label to "tipo / modo". A payment choice changes no amount, so the total
                    // is not recomputed here.
                    id_tipo_pago = formaPagoVOL.get(which).getId_tipo_pago();
                    id_modo_pago = formaPagoVOL.get(which).getId_modo_pago();

                    int r2, g2, b2;

                    r2 = Integer.parseInt(getResources().getString(R.string.fondo2_r));
                    g2 = Integer.parseInt(getResources().getString(R.string.fondo2_g));
                    b2 = Integer.parseInt(getResources().getString(R.string.fondo2_b));

                    Drawable chulito = getResources().getDrawable(R.drawable.solicitar_ico_pago);
                    Drawable fondo_seleccion = getResources().getDrawable(R.drawable.campo_tiempo_forma);
                    chulito.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
                    fondo_seleccion.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
                    efectivo.setBackground(fondo_seleccion);
                    t_efectivo.setTextColor(Color.rgb(r2, g2, b2));
                    t_efectivo.setText(formaPagoVOL.get(which).getTipo_pago() + " / " + formaPagoVOL.get(which).getModo_pago());

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else{

            if (Servicios.haveInternet(getApplicationContext())) {
                cargarDatosPopup();
            }else{
                Toast toast = Toast.makeText(getApplicationContext(),
                        "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                centerText(toast.getView());
                toast.show();
            }
        }
    }

    /**
     * Uses the same load-or-open rule as funcion_efectivo. Each item shows servicio - tiempo with
     * the price on a second line; valor must parse as a double, so "7500" shows as $ 7,500 under
     * an English locale.
     */
    public void funcion_tiempoentrega() {

        if (codeResponseURL == 100) {

            List<String> listing = new ArrayList<String>();

            for (int i = 0; i < tiempoEntregaVOL.size(); i++) {

                TiempoEntregaVO item = tiempoEntregaVOL.get(i);
                listing.add(item.getServicio() + " - "+ item.getTiempo() + "\n" + "$ " + formateador.format(Double.parseDouble(item.getValor())));
            }

            final CharSequence[] fol_list = listing.toArray(new CharSequence[listing.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.tiempo_entrega_titulo)).setItems(fol_list, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // A pick stores both ids, copies its price into envioValor and recomputes the
                    // total; picking again replaces the earlier price rather than adding to it.
                    id_logistica = tiempoEntregaVOL.get(which).getId_logistica();
                    id_tiempo_logistica = tiempoEntregaVOL.get(which).getId_tiempo_logistica();

                    int r2, g2, b2;

                    r2 = Integer.parseInt(getResources().getString(R.string.fondo2_r));
                    g2 = Integer.parseInt(getResources().getString(R.string.fondo2_g));
                    b2 = Integer.parseInt(getResources().getString(R.string.fondo2_b));

                    Drawable chulito = getResources().getDrawable(R.drawable.solicitar_ico_pago);
                    Drawable fondo_seleccion = getResources().getDrawable(R.drawable.campo_tiempo_forma);
                    chulito.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
                    fondo_seleccion.setColorFilter(Color.rgb(r2, g2, b2), PorterDuff.Mode.SRC_ATOP);
                    tarjeta.setBackground(fondo_seleccion);
                    t_tarjeta.setTextColor(Color.rgb(r2, g2, b2));
                    t_tarjeta.setText(tiempoEntregaVOL.get(which).getServicio() +" - "+ tiempoEntregaVOL.get(which).getTiempo());
                    envioValor = Double.parseDouble(tiempoEntregaVOL.get(which).getValor());
                    validarTotal();

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else{

            if (Servicios.haveInternet(getApplicationContext())) {
                cargarDatosPopup();
            }else{
                Toast toast = Toast.makeText(getApplicationContext(),
                        "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                centerText(toast.getView());
                toast.show();
            }
        }
    }

    /**
     * Builds the order's product list from the singleton cart, one JSON object per item with id,
     * cantidad, id_color, id_talla, precio (from getPrecio_sin), nombre and valor_promo. It
     * returns the bare array text, such as [{"id":…}], or the word vacio when the cart is empty.
     * cont counts only the items added, so a JSONException part-way reports those.
     */
    public String JSON_ArrayProductos() {
        JSONObject DocumentElementobj = new JSONObject();
        JSONArray req = new JSONArray();
        JSONObject reqObjdt = new JSONObject();
        String JsonArray;
        int cont=0;

        try {
            for (int i = 0; i < general.getCarrito_productos().size(); i++) {
                JSONObject reqObj = new JSONObject();
                reqObj.put("id", general.getCarrito_productos().get(i).getId_producto());
                reqObj.put("cantidad", general.getCarrito_productos().get(i).getCantidad());
                reqObj.put("id_color", general.getCarrito_productos().get(i).getId_color());
                reqObj.put("id_talla", general.getCarrito_productos().get(i).getId_talla());
                reqObj.put("precio", general.getCarrito_productos().get(i).getPrecio_sin());
                reqObj.put("nombre",general.getCarrito_productos().get(i).getNombre());
                reqObj.put("valor_promo",general.getCarrito_productos().get(i).getValor_promo());
                req.put(reqObj);
                cont++;
            }
            DocumentElementobj.put("DocumentElement", req);
            reqObjdt.put("dt", DocumentElementobj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (cont == 0) {
            JsonArray = "vacio";
        } else {
            JsonArray = req.toString();
        }
        return JsonArray;
    }

    /**
     * Shows the full-screen overlay and styles it: the inner box gets 8-pixel rounded corners in
     * the fondo1 colour, and the spinner is tinted with the texto colour through MULTIPLY, which
     * darkens the drawable's own colours rather than replacing them.
     */
    public void configuracion_progress_bar() {

        fondo_progress.setVisibility(View.VISIBLE);
        RelativeLayout progress = (RelativeLayout) findViewById(R.id.progress);
        ProgressBar progress_bar = (ProgressBar) findViewById(R.id.progressBar);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);

        int r, g, b, r3, g3, b3;

        r = Integer.parseInt(getResources().getString(R.string.fondo1_r));
        g = Integer.parseInt(getResources().getString(R.string.fondo1_g));
        b = Integer.parseInt(getResources().getString(R.string.fondo1_b));

        r3 = Integer.parseInt(getResources().getString(R.string.texto_r));
        g3 = Integer.parseInt(getResources().getString(R.string.texto_g));
        b3 = Integer.parseInt(getResources().getString(R.string.texto_b));

        drawable.setColor(Color.rgb(r, g, b));
        progress.setBackground(drawable);

        progress_bar.getIndeterminateDrawable().setColorFilter(Color.rgb(r3, g3, b3), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Walks a view tree and centres the text of every TextView in it; used on toast views. A null
     * view fails both instanceof tests, so nothing happens.
     */
    void centerText(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int n = group.getChildCount();
            for (int i = 0; i < n; i++)
                centerText(group.getChildAt(i));
        }
    }

    void cargarDatosPopup() {

        // The GET below runs on its own thread, so the screen does not wait for it; the answer is
        // read into the pickers on the UI thread.
        threadPolicy();

        // The address is ulr_base + tiendas/datos_tienda/ + the id_cliente resource, so the path
        // joins correctly only if ulr_base ends with a slash.
        String url = getResources().getString(R.string.ulr_base) + "tiendas/datos_tienda/" + getResources().getString(R.string.id_cliente);

        URL urlc;

        // A malformed URL ends the method with no message and leaves codeResponseURL unchanged, so
        // a later tap tries again.
        try {
            urlc = new URL(url);
        } catch (Exception e) {
            return;
        }

        new Thread(new Runnable() { public void run() {
        HttpURLConnection con = null;
        try {
            // Any connection or read failure, including an HTTP error status that makes
            // getInputStream throw, lands in the outer catch and shows the generic error on the UI
            // thread.
            con = (HttpURLConnection) urlc.openConnection();
            con.setRequestMethod("GET");

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));

            String inputLine;
            StringBuffer responses = new StringBuffer();

            // Lines are joined without separators, which JSON parsing does not need.
            while ((inputLine = in.readLine()) != null)
                responses.append(inputLine);

            in.close();

            runOnUiThread(new Runnable() { public void run() {
            // A tap during the first load asks again; only the first answer with code 100 fills the lists.
            if (codeResponseURL == 100) return;
            try {

                JSONObject mainObject = new JSONObject(responses.toString());
                // The code arrives as a string and is parsed; the lists are filled only when it is
                // 100.
                codeResponseURL = Integer.parseInt(mainObject.getString("code"));

                if (codeResponseURL == 100) {

                    JSONArray data = mainObject.getJSONArray("data");
                    // Only the first element of data is read.
                    JSONObject datos_pagoBody = data.getJSONObject(0);

                    // All of these keys are required; a missing one throws and the catch below
                    // ends the load with the error message.
                    JSONArray datos_pagoFinal = datos_pagoBody.getJSONArray("datos_pago");
                    JSONArray datos_logisticaFinal = datos_pagoBody.getJSONArray("datos_logistica");
                    JSONArray copy_domicilioFinal = datos_pagoBody.getJSONArray("datos_domicilio");

                    // url_pagos is an object whose url field is the payment-page base used by
                    // alertaConIntent2.
                    url_pagos = datos_pagoBody.getJSONObject("url_pagos").getString("url");




                    // getJSONArray throws rather than return null, so only the length decides
                    // here: an empty array sets the list field to null, which hides the matching
                    // picker below.
                    if (datos_pagoFinal != null && datos_pagoFinal.length() > 0) {

                        for (int i = 0; i < datos_pagoFinal.length(); i++) {

                            FormaPagoVO formaPagoVO = new FormaPagoVO();
                            formaPagoVO.setModo_pago(datos_pagoFinal.getJSONObject(i).getString("modo_pago"));
                            formaPagoVO.setId_modo_pago(datos_pagoFinal.getJSONObject(i).getString("id_modo_pago"));
                            formaPagoVO.setTipo_pago(datos_pagoFinal.getJSONObject(i).getString("tipo_pago"));
                            formaPagoVO.setId_tipo_pago(datos_pagoFinal.getJSONObject(i).getString("id_tipo_pago"));
                            // Appends to the list; the guard at the top of this Runnable keeps a
                            // second answer from adding duplicates.
                            formaPagoVOL.add(formaPagoVO);
                        }

                    }else{
                        formaPagoVOL = null;
                    }

                    // Delivery options follow the same pattern; each valor is kept as text and
                    // parsed only when shown or picked.
                    if (datos_logisticaFinal != null && datos_logisticaFinal.length() > 0) {

                        for (int i = 0; i < datos_logisticaFinal.length(); i++) {

                            TiempoEntregaVO tiempoEntregaVO = new TiempoEntregaVO();
                            tiempoEntregaVO.setId_logistica(datos_logisticaFinal.getJSONObject(i).getString("id_logistica"));
                            tiempoEntregaVO.setId_tiempo_logistica(datos_logisticaFinal.getJSONObject(i).getString("id_tiempo_logistica"));
                            tiempoEntregaVO.setTiempo(datos_logisticaFinal.getJSONObject(i).getString("tiempo"));
                            tiempoEntregaVO.setServicio(datos_logisticaFinal.getJSONObject(i).getString("servicio"));
                            tiempoEntregaVO.setValor(datos_logisticaFinal.getJSONObject(i).getString("valor"));
                            tiempoEntregaVOL.add(tiempoEntregaVO);
                        }
                    }else{
                        tiempoEntregaVOL = null;
                    }

                    if (copy_domicilioFinal != null && copy_domicilioFinal.length() > 0) {

                        for (int j = 0; j < copy_domicilioFinal.length(); j++) {
                            String copy = copy_domicilioFinal.getJSONObject(j).getString("texto_domicilio");

                            // Overwritten on each entry, so the field ends with the last entry's
                            // value while the list keeps every pair.
                            valor_domicilio_incluido = copy_domicilioFinal.getJSONObject(j).getString("valor_domicilio_incluido");

                            copy_domicilioList.add(copy);
                            copy_domicilioList.add(valor_domicilio_incluido);
                        }
                    }else{
                        copy_domicilioList = null;
                    }

                    if(formaPagoVOL == null){
                        texto2.setVisibility(View.GONE);
                        efectivo.setVisibility(View.GONE);
                        t_efectivo.setVisibility(View.GONE);
                    }else{
                        texto2.setVisibility(View.VISIBLE);
                        efectivo.setVisibility(View.VISIBLE);
                        t_efectivo.setVisibility(View.VISIBLE);
                    }

                    // With no logistics options the delivery picker hides, and the first
                    // datos_domicilio pair fills the header and shipping cost. An entry with
                    // texto_domicilio T and valor_domicilio_incluido "5000" gives the list [T,
                    // "5000"], the header text plus " T:", and envioValor 5000.
                    if(tiempoEntregaVOL == null){

                        textviewtimpo.setVisibility(View.GONE);
                        tarjeta.setVisibility(View.GONE);
                        t_tarjeta.setVisibility(View.GONE);
                        asterisco1.setVisibility(View.VISIBLE);
                        enviolabel.setVisibility(View.VISIBLE);
                        envioprecio.setVisibility(View.VISIBLE);

                        // With no logistics options, the header and shipping cost come from the
                        // first datos_domicilio pair. This needs at least one such entry;
                        // otherwise get(0) throws and the catch below ends the load with the error message.
                        texto1.setText(getString(R.string.texto_header_copy_envio).concat(" " + copy_domicilioList.get(0).concat(":")));
                        envioValor = Double.parseDouble(copy_domicilioList.get(1));
                        validarTotal();

                    }else{
                        // A single option with id_logistica "1" is chosen automatically, so
                        // onClick's delivery check passes. The shipping cost again comes from
                        // datos_domicilio rather than from that option's valor, and doInBackground
                        // sends valor_domicilio_incluido only in this case.
                        if(tiempoEntregaVOL.size() == 1 && tiempoEntregaVOL.get(0).getId_logistica().equals("1")){

                            id_logistica = tiempoEntregaVOL.get(0).getId_logistica();
                            id_tiempo_logistica  = tiempoEntregaVOL.get(0).getId_tiempo_logistica();

                            textviewtimpo.setVisibility(View.GONE);
                            tarjeta.setVisibility(View.GONE);
                            t_tarjeta.setVisibility(View.GONE);
                            asterisco1.setVisibility(View.VISIBLE);
                            enviolabel.setVisibility(View.VISIBLE);
                            envioprecio.setVisibility(View.VISIBLE);

                            texto1.setText(getString(R.string.texto_header_copy_envio).concat(" " + copy_domicilioList.get(0).concat(":")));
                            envioValor = Double.parseDouble(copy_domicilioList.get(1));
                            validarTotal();

                        }else{

                            // With several options, or one with another id, the picker shows and
                            // the asterisk keeps its space but is hidden. envioValor stays 0 until
                            // a pick.
                            textviewtimpo.setVisibility(View.VISIBLE);
                            tarjeta.setVisibility(View.VISIBLE);
                            t_tarjeta.setVisibility(View.VISIBLE);
                            asterisco1.setVisibility(View.INVISIBLE);
                            enviolabel.setVisibility(View.VISIBLE);
                            envioprecio.setVisibility(View.VISIBLE);
                        }
                    }



                }else{


                    // A non-100 code shows both pickers. codeResponseURL keeps that code, so the
                    // guard above does not block the retry a tap starts.
                    texto2.setVisibility(View.VISIBLE);
                    efectivo.setVisibility(View.VISIBLE);
                    t_efectivo.setVisibility(View.VISIBLE);

                    textviewtimpo.setVisibility(View.VISIBLE);
                    tarjeta.setVisibility(View.VISIBLE);
                    t_tarjeta.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Parse failures, including a missing key or a non-numeric code, show the generic
                // error. Fields and list entries set before the failure stay set, and if
                // codeResponseURL already holds 100, later taps open whatever lists were filled.
                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
            }
            }});
        } catch (Exception e) {
            runOnUiThread(new Runnable() { public void run() {
                Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
            }});
        } finally {
            // The connection is released in every outcome; the queued UI work uses only the text
            // already read.
            if (con != null) con.disconnect();
        }
        }}).start();
    }

    /**
     * Replaces the calling thread's StrictMode policy with one that permits every operation, so
     * StrictMode reports nothing on that thread afterwards.
     */
    public static void threadPolicy() {
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Shows a message with a single Aceptar button that only dismisses it, leaving the user on
     * this screen with every choice kept.
     */
    public void alertaSinIntent(String mensaje) {
        // Left with back while the order was sent: this screen has no window for a dialog.
        if (isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setMessage(mensaje).setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the sent-order screen and finishes this one, so back does not return to an order
     * already sent.
     */
    public void alertaConIntent1() {

        Intent i = new Intent(this, Pedido_Enviado.class);
        startActivity(i);
        finish();
    }

    /**
     * Builds the payment address as url_pagos/id_transaccion/user id; base P, transaction 42 and
     * user 7 give P/42/7. It passes that address and both ids to the payment activity, and this
     * screen finishes.
     */
    public void alertaConIntent2() {

        String urlStr = url_pagos + "/".concat(String.valueOf(id_transaccion)).concat("/").concat(general.getUid());
        Intent i = new Intent(this, PasarelaNuevoActivity.class);
        i.putExtra("id_transaccion", id_transaccion);
        i.putExtra("id_usuario", general.getUid());
        i.putExtra("url", urlStr);
        startActivity(i);
        finish();

    }

    /**
     * Yes re-checks the connection and starts a new enviar_pedido task; No only dismisses, keeping
     * every choice.
     */
    void llamarAlertEnviarPedido() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("" + getResources().getString(R.string.app_name));
        alertDialog.setMessage(""
                + getResources().getString(R.string.enviar_pedido));

        alertDialog.setNegativeButton(
                "" + getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.setPositiveButton(
                "" + getResources().getString(R.string.si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();

                        if (Servicios.haveInternet(getApplicationContext())) {
                        new enviar_pedido(Confirmar_pedido_Nuevo.this).execute();

                        }else{
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG);
                            centerText(toast.getView());
                            toast.show();
                        }

                    }
                });

        alertDialog.show();
    }

    /**
     * Applies a coupon answer. Code "100" accepts it; any other code rejects it with cuponValor 0.
     * Type "1" is a percentage of the subtotal without shipping, so valor "10" on pedidoValor
     * 80000 gives 8000. Any other type is a fixed amount, so "5000" gives 5000. An accepted coupon
     * worth 0 is treated like none. The message row shows in every case and the total is
     * recomputed.
     */
    public void cuponValidar(CuponVO cupon, String code){

        cuponVO = cupon;

        if(code.equals("100")){

            errorCupon.setText(getResources().getString(R.string.siCupones));
            errorCupon.setTextColor(getResources().getColor(R.color.siCupon));

            if(cupon.getId_tipo_cupon().equals("1")){
                cuponValor = (Double.parseDouble(cupon.getValor()) * pedidoValor)/100;
            }else{
                cuponValor = Double.parseDouble(cupon.getValor());
            }

        }else{

            errorCupon.setText(getResources().getString(R.string.noCupones));
            errorCupon.setTextColor(getResources().getColor(R.color.noCupon));
            cuponValor = 0;
        }

        errorCupon.setVisibility(View.VISIBLE);

        validarTotal();

    }

    /**
     * Writes the three amounts and the total. With no discount the total is subtotal plus
     * shipping; otherwise the discount is subtracted and the total stops at zero. For 50000 +
     * 5000, a discount of 8000 gives 47000 and a discount of 60000 gives 0.
     */
    public void validarTotal(){

        envioprecio.setText("$ " + formateador.format(envioValor));
        valorPedido.setText("$ " + formateador.format(pedidoValor));
        valorCupon.setText("$ " + formateador.format(cuponValor));

        if(cuponValor == 0){
            fondoCupon.setVisibility(View.GONE);
            totalValor = pedidoValor + envioValor;
        }else{
            fondoCupon.setVisibility(View.VISIBLE);

            if(cuponValor >= pedidoValor + envioValor){
                totalValor = 0;
            }else{
                totalValor = (pedidoValor + envioValor) - cuponValor;
            }
        }

        total.setText("$ " + formateador.format(totalValor));

    }

    /**
     * Set by doInBackground from a 100 or 105 reply and read by alertaConIntent2 in onPostExecute;
     * AsyncTask makes the background write visible there.
     */
    int id_transaccion;

    /**
     * Posts the order: onPreExecute snapshots the inputs on the UI thread, doInBackground sends
     * the form and parses the reply, and onPostExecute acts on the returned code.
     */
    private class enviar_pedido extends AsyncTask<Location, Boolean, Void> {

        String array_productos;
        private String text_coment = "";
        private String id_cupon= "0" ;
        Context mContext;
        /**
         * si is 1 when a reply arrived and parsed as JSON, and 0 after a transport or JSON
         * failure.
         */
        int si;

        public enviar_pedido(Context context) {
            mContext = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // Cart JSON, comment text and coupon id are captured here on the UI thread before the
            // background work starts; the overlay stays up until onPostExecute.
            array_productos = JSON_ArrayProductos();
            configuracion_progress_bar();
            text_coment = comentario.getText().toString().trim();

            // The coupon id goes with the order only while a discount applies; a rejected or
            // cleared coupon sends "0".
            if(cuponValor != 0){
                id_cupon = cuponVO.getId_cupon();
            }else{
                id_cupon = "0";
            }

        }

        protected Void doInBackground(Location... params) {
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams()
                    .setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);
            // The endpoint is ulr_base + pedido/crear_transaccion, and every field is sent as a
            // multipart form part.
            HttpPost httppost = new HttpPost(
                    getResources().getString(R.string.ulr_base)
                            + "pedido/crear_transaccion");
            MultipartEntity mpEntity = new MultipartEntity();

            try {

                // Local device time as yyyy-MM-dd HH:mm:ss, so a quarter past two in the afternoon
                // ends in 14:15:00; the value stays empty if formatting fails.
                String fecha ="";

                try {
                    Calendar calendario = Calendar.getInstance();
                    Date newDate = calendario.getTime();

                    Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    fecha = formatter.format(newDate);

                } catch (Exception ex) {
                }

                String idioma;
                // Any default language other than Spanish is sent as EN.
                if (Locale.getDefault().getLanguage().toUpperCase().equals("ES")) {
                    idioma = "ES";
                }else{idioma ="EN";}

                String temporarValor;

                // valor_domicilio_incluido is sent only when the store offers exactly one
                // logistics option with id "1"; every other case, including a null list, sends
                // "0".
                if(tiempoEntregaVOL != null){
                    if(tiempoEntregaVOL.size() == 1 && tiempoEntregaVOL.get(0).getId_logistica().equals("1") || tiempoEntregaVOL == null){
                        temporarValor = valor_domicilio_incluido;
                    }else{
                        temporarValor = "0";
                    }
                }else{
                    temporarValor = "0";
                }

                // Unchosen ids default to "1", which covers the cases where onClick let the order
                // through without a delivery pick.
                if(id_logistica.equals("0"))
                    id_logistica = "1";

                if(id_tiempo_logistica.equals("0"))
                    id_tiempo_logistica = "1";

                // The phone number comes from the login loaded in onCreate; pem and pemand are
                // read from string resources.
                mpEntity.addPart("id_usuario", new StringBody(general.getUid()));
                mpEntity.addPart("id_tienda", new StringBody(getResources().getString(R.string.id_tienda)));
                mpEntity.addPart("id_direccion", new StringBody(id_direccion));
                mpEntity.addPart("telefono", new StringBody(general.getLogin().getTelefono()));
                mpEntity.addPart("comentarios", new StringBody(text_coment));
                mpEntity.addPart("productos", new StringBody(array_productos));
                mpEntity.addPart("pem", new StringBody(getResources().getString(R.string.pem)));
                mpEntity.addPart("pemand", new StringBody(getResources().getString(R.string.key_cliente)));
                mpEntity.addPart("id_logistica", new StringBody(id_logistica));
                mpEntity.addPart("id_tiempo_logistica", new StringBody(id_tiempo_logistica));
                mpEntity.addPart("id_tipo_pago", new StringBody(id_tipo_pago));
                mpEntity.addPart("id_modo_pago", new StringBody(id_modo_pago));
                mpEntity.addPart("fecha_compra", new StringBody(fecha));
                mpEntity.addPart("idioma", new StringBody(idioma));
                mpEntity.addPart("valor_domicilio_incluido", new StringBody(temporarValor));
                mpEntity.addPart("id_cupon", new StringBody(id_cupon));


            } catch (UnsupportedEncodingException e) {
                // Parts added before the failure are still posted.
                e.printStackTrace();
            }
            httppost.setEntity(mpEntity);
            // si starts at 1 and is cleared by any failure below.
            si = 1;

            try {
                HttpResponse response = httpclient.execute(httppost);
                responseBody = EntityUtils.toString(response.getEntity());


                try {

                    JSONObject myObject = new JSONObject(responseBody);
                    // Only codes 100 and 105 carry an id_transaccion; other codes leave the
                    // previous value.
                    codeResponse = Integer.parseInt(myObject.getString("code"));

                    if (codeResponse == 100 || codeResponse == 105 ) {
                        id_transaccion = Integer.parseInt( myObject.getString("id_transaccion"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    si = 0;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                si = 0;
            } catch (IOException e) {
                e.printStackTrace();
                si = 0;
            }
            // Connections are released once the reply has been read or the request has failed.
            httpclient.getConnectionManager().shutdown();
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The overlay is hidden before any branch runs, so it also goes away on failure.
            fondo_progress.setVisibility(View.GONE);

            if (si == 1) {

                // Codes 100 and 105 are handled alike: the shared cart is emptied, then a payment
                // type of "2" goes to the payment page and any other type to the sent-order
                // screen.
                if (codeResponse == 100) {

                    for (int i = 0; i < general.getCarrito_productos().size(); i++)
                        general.getCarrito_productos().remove(i);

                    general.getCarrito_productos().clear();

                    if(id_tipo_pago.equals("2")){
                        alertaConIntent2();
                    }else{
                        alertaConIntent1();
                    }

                }else if (codeResponse == 105) {

                    for (int i = 0; i < general.getCarrito_productos().size(); i++)
                        general.getCarrito_productos().remove(i);

                    general.getCarrito_productos().clear();

                    if(id_tipo_pago.equals("2")){
                        alertaConIntent2();
                    }else{
                        alertaConIntent1();
                    }

                }else if (codeResponse == 104) {

                    // Codes 102 to 104 and 106 to 108 each show their own message and leave the
                    // user on this screen with every choice intact; any other code, or a failed
                    // request, shows the generic error.
                    alertaSinIntent(getString(R.string.confirmar_pedido_104));

                }else if (codeResponse == 106) {

                    alertaSinIntent(getString(R.string.confirmar_pedido_106));

                }else if (codeResponse == 107) {

                    alertaSinIntent(getString(R.string.confirmar_pedido_107));

                }else if (codeResponse == 103) {

                    alertaSinIntent(getString(R.string.confirmar_pedido_103));

                }else if (codeResponse == 102) {

                    alertaSinIntent(getString(R.string.confirmar_pedido_102));

                }else if (codeResponse == 108) {

                    alertaSinIntent(getString(R.string.confirmar_pedido_108));

                }  else {
                    alertaSinIntent(getResources().getString(R.string.error));
                }
            } else {
                alertaSinIntent(getResources().getString(R.string.error));
            }
        }
    }
}
