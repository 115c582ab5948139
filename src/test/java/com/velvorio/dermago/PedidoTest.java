/*
 * Walks the ordering flow under Robolectric. A guest fills the cart on the home grid and signs in,
 * then picks or adds delivery addresses and reaches the confirmation screen with payment,
 * shipping, coupon and totals. From there the order goes to the sent screen or to the payment web
 * page. The helpers at the end drive the screens: hastaSolicitarPedido and hastaConfirmar build
 * the common path, nuevaDireccion and volver handle the address screen's reload on resume, elegir
 * and cupon act once the store's options arrive, and enviar accepts the send question. Outcomes
 * are checked on screen and in the user's orders, which are read back from the store through
 * pedirATienda.
 */
package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorio.dermago.Class.Confirmar_pedido_Nuevo;
import com.velvorio.dermago.Class.EditarDireccion;
import com.velvorio.dermago.Class.Inicio;
import com.velvorio.dermago.Class.PasarelaNuevoActivity;
import com.velvorio.dermago.Class.Pedido_Enviado;
import com.velvorio.dermago.Class.Solicitar_pedido;
import com.velvorio.dermago.Class.TerminosNuevo;
import com.velvorio.dermago.Class.historialNuevo;
import com.velvorio.dermago.Utils.CiudadesVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Placing an order: addresses (Solicitar_pedido, EditarDireccion), Confirmar_pedido_Nuevo, Pedido_Enviado, the payment page. */
public class PedidoTest extends TiendaTestBase {

    /** Cart (sized product through the quick-add panel + one without sizes) -> sign in -> addresses with city, "Otra", edit, delete -> confirm with coupon -> sent. */
    @Test
    public void unPedidoDesdeElCarritoHastaPedidoEnviado() throws Exception {
        // A sized product is also in the cart. The address list starts with the user's name, a
        // heading row and the row for adding another address.
        ActivityController<Solicitar_pedido> c = hastaSolicitarPedido(true);
        Solicitar_pedido sol = c.get();
        ListView lista = sol.findViewById(R.id.listView);
        esperar(() -> sol.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
        // filas drops headings, labels and blanks and removes repeats, so this lists the distinct
        // texts left across all rows.
        assertEquals(Arrays.asList("Ana Prueba", "Dirección de entrega", "Otra dirección"), filas(lista));

        nuevaDireccion(c, "Calle 9 8-7", "Bogotá", null);
        // The second address uses the "Otra" city with a typed city name, and the row shows that
        // name appended. Dashes typed in an address come back as spaces.
        nuevaDireccion(c, "Calle 5 3-10", "Otra", "Tunja");
        assertEquals(Arrays.asList("Ana Prueba", "Dirección de entrega", "Calle 9 8 7", "Calle 5 3 10 Tunja", "Otra dirección"), filas(lista));
        // The store keeps the first address under city id 1 and the "Otra" address under city id
        // 6.
        JSONArray guardadas = new JSONObject(leer("v3/usuarios/ver_direcciones_x_Usuario/1/1")).getJSONArray("result_object");
        assertEquals("1", guardadas.getJSONObject(0).getString("id_ciudad"));
        assertEquals("6", guardadas.getJSONObject(1).getString("id_ciudad"));

        // the new address is the chosen one: its row has the edit button -> EditarDireccion (v2 over https)
        Activity editar = abrirCon(sol, fila(lista, "Calle 5 3 10 Tunja").findViewById(R.id.imageView1));
        assertTrue(editar instanceof EditarDireccion);
        EditText texto = editar.findViewById(R.id.editText9);
        assertEquals("Calle 5 3 10 Tunja", texto.getText().toString());
        // An empty address is refused with a toast, and the screen stays open.
        texto.setText("");
        editar.findViewById(R.id.button18).performClick();
        assertEquals("Direccion vacia", ShadowToast.getTextOfLatestToast());
        assertFalse(editar.isFinishing());
        texto.setText("Calle 5 3 10 Tunja Boyacá");
        editar.findViewById(R.id.button18).performClick();
        esperar(editar::isFinishing);
        assertEquals("Direccion actualizada", ShadowToast.getTextOfLatestToast());
        // volver pauses and resumes the address screen and waits for the reloaded adapter, which
        // then shows the edited text.
        volver(c);
        fila(lista, "Calle 5 3 10 Tunja Boyacá");

        // choose the other one and delete it
        tocar(lista, fila(lista, "Calle 9 8 7"));
        editar = abrirCon(sol, fila(lista, "Calle 9 8 7").findViewById(R.id.imageView1));
        editar.findViewById(R.id.button19).performClick();
        esperar(editar::isFinishing);
        assertEquals("Direccion eliminada", ShadowToast.getTextOfLatestToast());
        volver(c);
        // Four distinct texts remain once the deleted address's row is gone.
        esperar(() -> filas(lista).size() == 4);
        assertEquals(Arrays.asList("Ana Prueba", "Dirección de entrega", "Calle 5 3 10 Tunja Boyacá", "Otra dirección"), filas(lista));

        tocar(lista, fila(lista, "Calle 5 3 10 Tunja Boyacá"));
        ((EditText) sol.findViewById(R.id.telefono)).setText("3001234567");
        Activity conf = abrirCon(sol, sol.findViewById(R.id.button11));
        assertTrue(conf instanceof Confirmar_pedido_Nuevo);
        assertEquals("Calle 5 3 10 Tunja Boyacá", texto(conf, R.id.textView76));
        // The phone typed on the address screen has been saved to the user's stored info by the
        // time the confirmation screen is open.
        assertEquals("3001234567", SharedPreferencesManager.getInfoUsuario(conf).getTelefono());

        // The index picks an entry in the dialog each selector opens. Here payment 0 is cash on
        // delivery and shipping 1 is national delivery.
        elegir(conf, R.id.relativeLayout18, 0);
        assertEquals("Contra entrega / Efectivo", texto(conf, R.id.textView79));
        elegir(conf, R.id.relativeLayout, 1);
        assertEquals("Envío nacional - 3 a 5 días", texto(conf, R.id.textView80));
        ((EditText) conf.findViewById(R.id.editText10)).setText("Portería");
        cupon(conf, "envio8000");
        // The amounts are order, shipping, discount and total. The order is 49,900 plus 21,900 at
        // 15% off (18,615), which is 68,515, and 68,515 + 15,000 − 8,000 gives 75,515. The code
        // was typed in lower case.
        assertEquals(Arrays.asList("$ 68,515", "$ 15,000", "$ 8,000", "$ 75,515"), montos(conf));

        enviar(conf);
        // The order is saved as approved with the cart emptied, and the coupon is stored in upper
        // case.
        Intent hecho = siguiente();
        assertEquals(Pedido_Enviado.class.getName(), hecho.getComponent().getClassName());
        assertTrue(conf.isFinishing());
        assertEquals(0, Singleton.getInstance().getCarrito_productos().size());
        JSONObject pedido = pedidos().getJSONObject(0);
        assertEquals("Aprobado", pedido.getString("estado_transaccion"));
        assertEquals("3001234567 Portería Calle 5 3 10 Tunja Boyacá Otra Efectivo Envío nacional 15000 ENVIO8000 75515",
                String.join(" ", pedido.getString("telefono"), pedido.getString("comentarios"), pedido.getString("direccion"),
                        pedido.getString("ciudad"), pedido.getString("modo_pago"), pedido.getString("servicio_entrega"),
                        pedido.getString("valor_domicilio_incluido"), pedido.getString("cupon"), "" + pedido.getInt("total")));
        JSONArray lineas = pedido.getJSONArray("productos");
        assertEquals(2, lineas.length());
        // The sized product is saved as product 19 with size 3,5 g at the discounted 18615. The
        // other is product 24, with "-" for no size, at 49900.
        assertEquals("19 3,5 g 18615 1 / 24 - 49900 1", lineas.getJSONObject(0).getString("id_producto") + " "
                + lineas.getJSONObject(0).getString("talla") + " " + lineas.getJSONObject(0).getString("precio") + " "
                + lineas.getJSONObject(0).getString("cantidad") + " / " + lineas.getJSONObject(1).getString("id_producto") + " "
                + lineas.getJSONObject(1).getString("talla") + " " + lineas.getJSONObject(1).getString("precio") + " "
                + lineas.getJSONObject(1).getString("cantidad"));

        Activity enviado = abrir(hecho);
        assertTrue(textos(enviado.getWindow().getDecorView()).size() > 2);
        // Pedido_Enviado shows more than two texts, and its finish button leads back to Inicio.
        assertEquals(Inicio.class.getName(), abrirCon(enviado, enviado.findViewById(R.id.finalizar)).getClass().getName());
    }

    /** Missing choices, shipping options and coupons (percentage, fixed, unknown, edited) on the totals, and the total sent. */
    @Test
    public void eleccionesCuponesYTotales() throws Exception {
        Activity conf = hastaConfirmar(1);
        // With nothing chosen, shipping and discount are 0 and the total equals the subtotal.
        assertEquals(Arrays.asList("$ 49,900", "$ 0", "$ 0", "$ 49,900"), montos(conf));
        // Sending with no payment method is refused with a toast. With a payment method but no
        // delivery time another toast appears, and no activity is started.
        conf.findViewById(R.id.button).performClick();
        assertEquals(conf.getString(R.string.texto_seleccionar_forma_pago), ShadowToast.getTextOfLatestToast());
        elegir(conf, R.id.relativeLayout18, 1);
        conf.findViewById(R.id.button).performClick();
        assertEquals(conf.getString(R.string.texto_seleciconar_tiempo_entrega), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(conf).peekNextStartedActivity());

        elegir(conf, R.id.relativeLayout, 0);
        // Shipping option 0 costs 8,000, so the total is 49,900 + 8,000 = 57,900.
        assertEquals(Arrays.asList("$ 49,900", "$ 8,000", "$ 0", "$ 57,900"), montos(conf));
        cupon(conf, "BIENVENIDA10");
        assertEquals(conf.getString(R.string.siCupones), texto(conf, R.id.errorCupon));
        assertEquals(View.VISIBLE, conf.findViewById(R.id.fondoCupon).getVisibility());
        // BIENVENIDA10 takes 10% of the subtotal, 4,990, so the total is 57,900 − 4,990 = 52,910.
        assertEquals(Arrays.asList("$ 49,900", "$ 8,000", "$ 4,990", "$ 52,910"), montos(conf));
        ((EditText) conf.findViewById(R.id.cupon)).setText("ENVIO8000");
        assertEquals(Arrays.asList("$ 49,900", "$ 8,000", "$ 0", "$ 57,900"), montos(conf));
        cupon(conf, "ENVIO8000");
        elegir(conf, R.id.relativeLayout, 1);
        // ENVIO8000 takes a fixed 8,000. With the 15,000 shipping option the total is 49,900 +
        // 15,000 − 8,000 = 56,900.
        assertEquals(Arrays.asList("$ 49,900", "$ 15,000", "$ 8,000", "$ 56,900"), montos(conf));
        cupon(conf, "NOEXISTE");
        assertEquals(conf.getString(R.string.noCupones), texto(conf, R.id.errorCupon));
        // An unknown code shows the no-coupon message and clears the discount, giving 64,900.
        assertEquals(Arrays.asList("$ 49,900", "$ 15,000", "$ 0", "$ 64,900"), montos(conf));

        enviar(conf);
        assertEquals(Pedido_Enviado.class.getName(), siguiente().getComponent().getClassName());
        JSONObject pedido = pedidos().getJSONObject(0);
        // Payment option 1 is the card terminal. The stored coupon is empty, which is why two
        // spaces come before the total.
        assertEquals("Datáfono Envío nacional  64900", pedido.getString("modo_pago") + " " + pedido.getString("servicio_entrega")
                + " " + pedido.getString("cupon") + " " + pedido.getInt("total"));
    }

    /** The server refuses (coupon used up, too few units, address gone): each shows its message and the cart and screen stay. */
    @Test
    public void losRechazosDelServidorMuestranSuMensajeYGuardanElCarrito() throws Exception {
        // Two units are ordered so that each refusal can be checked to leave the same cart line
        // and quantity.
        Activity conf = hastaConfirmar(2);
        String uid = Singleton.getInstance().getUid(), direccion = conf.getIntent().getStringExtra("id_direccion");
        elegir(conf, R.id.relativeLayout18, 0);
        elegir(conf, R.id.relativeLayout, 0);
        cupon(conf, "BIENVENIDA10");
        // A second order is placed straight through the store, as key/value pairs, with the same
        // address and coupon 1.
        String[] otroPedido = {"id_usuario", uid, "id_direccion", direccion, "id_tipo_pago", "1", "id_modo_pago", "1",
                "id_logistica", "1", "id_tiempo_logistica", "1", "id_cupon", "1", "productos", "[{\"id\":\"24\",\"cantidad\":1}]"};

        // That order uses up coupon 1, so the screen's send is refused with message 106.
        assertEquals("100", new JSONObject(pedirATienda("v3/pedido/crear_transaccion", otroPedido)).getString("code"));
        rechazado(conf, R.string.confirmar_pedido_106);
        // Index 13 is the coupon value, now blank, and index 15 is the products. Taking 38 units
        // of product 24 leaves too few for this order, which gets message 103.
        otroPedido[13] = "";
        otroPedido[15] = "[{\"id\":\"24\",\"cantidad\":38}]";
        assertEquals("100", new JSONObject(pedirATienda("v3/pedido/crear_transaccion", otroPedido)).getString("code"));
        rechazado(conf, R.string.confirmar_pedido_103);
        // Deleting the order's address on the store makes the next send fail with message 104.
        assertEquals("100", new JSONObject(pedirATienda("v2/usuarios/eliminar_direccion", "id_direccion", direccion, "uid", uid)).getString("code"));
        rechazado(conf, R.string.confirmar_pedido_104);
        // Only the two direct orders exist, so none of the screen's attempts created an order.
        assertEquals(2, pedidos().length());
    }

    /** Payment type "2": the payment page for the new order; terms and help open TerminosNuevo; back on the summary cancels; the response URL goes to the history. */
    @Test
    public void elPagoEnLineaAbreLaPasarelaYAtrasCancela() throws Exception {
        Activity conf = hastaConfirmar(1);
        // Payment option 2 is the online payment. The order is created as pending and the cart is
        // emptied before the payment page opens.
        elegir(conf, R.id.relativeLayout18, 2);
        elegir(conf, R.id.relativeLayout, 0);
        enviar(conf);
        Intent aPagar = siguiente();
        assertEquals(PasarelaNuevoActivity.class.getName(), aPagar.getComponent().getClassName());
        assertEquals(0, Singleton.getInstance().getCarrito_productos().size());
        String uid = Singleton.getInstance().getUid();
        String url = "https://api.tienda.example/pagos/resumen_pedido/1/" + uid;
        assertEquals(url, aPagar.getStringExtra("url"));
        assertEquals("Pendiente", pedidos().getJSONObject(0).getString("estado_transaccion"));

        Activity pasarela = abrir(aPagar);
        WebView web = pasarela.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The client the activity set on its WebView is called directly for page start and finish.
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        cliente.onPageStarted(web, url, null);
        cliente.onPageFinished(web, url);
        // The same page fetched from the store shows 49,900 + 8,000 as the total due.
        String pagina = leer("pagos/resumen_pedido/1/" + uid);
        assertTrue(pagina, pagina.contains("Total a pagar: $ 57.900"));
        String[][] paginas = {{"terminosuso", "tos.html"}, {"ayudacompra", "ayuda_compra.html"}};
        for (String[] p : paginas) {
            // Starting a terms or help link is intercepted. TerminosNuevo opens with the matching
            // bundled asset, and opening that asset checks it is packaged.
            cliente.onPageStarted(web, enlace(url, pagina, p[0]), null);
            Intent abre = siguiente();
            assertEquals(TerminosNuevo.class.getName(), abre.getComponent().getClassName());
            Activity terminos = abrir(abre);
            assertEquals("file:///android_asset/" + p[1], shadowOf(webDe(terminos)).getLastLoadedUrl());
            pasarela.getAssets().open(p[1]).close();
        }

        // Back cancels the pending order and returns to Inicio.
        pasarela.onBackPressed();
        assertEquals(Inicio.class.getName(), siguiente().getComponent().getClassName());
        assertEquals("Cancelado", pedidos().getJSONObject(0).getString("estado_transaccion"));

        // A second payment screen is built from the same intent. Following the response link opens
        // the order history and finishes this screen.
        Activity otra = abrir(aPagar);
        WebView web2 = otra.findViewById(R.id.webView);
        String volver = enlace(url, leer("pagos/resumen_pedido/1/" + uid), "response_compra");
        shadowOf(web2).getWebViewClient().onPageStarted(web2, volver, null);
        assertEquals(historialNuevo.class.getName(), siguiente().getComponent().getClassName());
        assertTrue(otra.isFinishing());
    }

    /** No city picked asks for one; the store's options are read off the main thread; the comment takes delete; back while a refused order is sent shows no dialog. */
    @Test
    public void sinCiudadOpcionesFueraDelHiloPrincipalComentarioYAtrasAlEnviar() throws Exception {
        ActivityController<Solicitar_pedido> c = hastaSolicitarPedido(false);
        Solicitar_pedido sol = c.get();
        ListView lista = sol.findViewById(R.id.listView);
        esperar(() -> sol.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
        // An address is typed and the city list visited, but backing out leaves no city chosen, so
        // adding the address brings up the empty-city alert.
        tocar(lista, fila(lista, "Otra dirección"));
        ((EditText) sol.findViewById(R.id.editText9)).setText("Calle 9 8-7");
        abrirCon(sol, sol.findViewById(R.id.button23)).onBackPressed();
        volver(c);
        sol.findViewById(R.id.button19).performClick();
        assertEquals(sol.getString(R.string.ciudad_vacio), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        nuevaDireccion(c, "Calle 9 8-7", "Bogotá", null);
        ((EditText) sol.findViewById(R.id.telefono)).setText("3001234567");

        // lector records the thread that asks for the store's options. The hook sees requests from
        // URL connections that consult the default cache. The previous default is restored in
        // finally, even if the wait fails.
        Thread[] lector = new Thread[1];
        ResponseCache antes = ResponseCache.getDefault();
        ResponseCache.setDefault(new ResponseCache() { // sees which thread asks for the store's options
            public CacheResponse get(URI uri, String metodo, Map<String, List<String>> cabeceras) {
                if (uri.getPath().contains("datos_tienda")) lector[0] = Thread.currentThread();
                return null;
            }
            public CacheRequest put(URI uri, URLConnection conexion) {
                return null;
            }
        });
        Activity conf;
        try {
            conf = abrirCon(sol, sol.findViewById(R.id.button11));
            esperar(() -> lector[0] != null);
        } finally {
            ResponseCache.setDefault(antes);
        }
        // The options must not be read on the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), lector[0]);

        EditText comentario = conf.findViewById(R.id.editText10);
        comentario.setText("Portería");
        comentario.setSelection(comentario.length());
        // A delete key event removes the last character of the comment.
        comentario.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("Porterí", comentario.getText().toString());

        elegir(conf, R.id.relativeLayout18, 0);
        elegir(conf, R.id.relativeLayout, 0);
        // The address is deleted on the store, so this send will be refused.
        pedirATienda("v2/usuarios/eliminar_direccion", "id_direccion", conf.getIntent().getStringExtra("id_direccion"), "uid", Singleton.getInstance().getUid());
        AlertDialog pregunta = enviar(conf);
        while (conf.findViewById(R.id.fondo_progress).getVisibility() != View.VISIBLE)
            shadowOf(Looper.getMainLooper()).runOneTask(); // the "yes" starts the send, its answer waits
        // Back is pressed while the send is in flight. Once the progress view hides, the latest
        // dialog is still the send question, so no refusal dialog was shown.
        conf.onBackPressed();
        esperar(() -> conf.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
        assertSame(pregunta, ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- helpers ----

    /** From the launcher: a guest fills the cart on the home grid, opens the cart, orders, signs in; Solicitar_pedido is built. */
    private ActivityController<Solicitar_pedido> hastaSolicitarPedido(boolean conTalla, int... veces) {
        // arrancar starts the app, and the home grid holds 20 products.
        Activity inicio = arrancar();
        GridView grid = inicio.findViewById(R.id.gridViewCustom);
        esperar(() -> grid.getAdapter().getCount() == 20 && grid.getChildCount() > 0);
        if (conTalla) { // Bálsamo labial con color (21900 at 15%): quick-add panel, size, +
            anadirConTalla(inicio, 5);
        }
        // The grid is scrolled back to the top so that child 0 is the first product.
        grid.setSelection(0);
        esperar(() -> grid.getFirstVisiblePosition() == 0);
        // veces, when given, is how many times the first product is added. Without it the product
        // is added once.
        for (int i = 0; i < (veces.length > 0 ? veces[0] : 1); i++) { // Primer matificante, 49900, no sizes
            grid.getChildAt(0).findViewById(R.id.button3).performClick();
        }
        Activity carrito = abrirCon(inicio, inicio.findViewById(R.id.relativeLayout3));
        Activity tuCuenta = abrirCon(carrito, carrito.findViewById(R.id.button));
        iniciarSesion(tuCuenta, "ana@correo.example", "clave123");
        // Solicitar_pedido is built from the intent the sign-in started, as a controller so tests
        // can pause and resume it.
        return Robolectric.buildActivity(Solicitar_pedido.class, siguiente()).setup();
    }

    /** Cart of n Primer matificante, one new address in Bogotá chosen, a phone: the confirmation screen. */
    private Activity hastaConfirmar(int n) {
        ActivityController<Solicitar_pedido> c = hastaSolicitarPedido(false, n);
        Solicitar_pedido sol = c.get();
        esperar(() -> sol.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
        nuevaDireccion(c, "Calle 9 8-7", "Bogotá", null);
        ((EditText) sol.findViewById(R.id.telefono)).setText("3001234567");
        Activity conf = abrirCon(sol, sol.findViewById(R.id.button11));
        // The dash typed in the address comes back as a space.
        assertEquals("Calle 9 8 7", texto(conf, R.id.textView76));
        return conf;
    }

    /** "Otra dirección" -> text -> city list (and the other city's name) -> back -> add; waits for the row. */
    private static void nuevaDireccion(ActivityController<Solicitar_pedido> c, String direccion, String ciudad, String otra) {
        Solicitar_pedido sol = c.get();
        ListView lista = sol.findViewById(R.id.listView);
        tocar(lista, fila(lista, "Otra dirección"));
        assertEquals(View.VISIBLE, sol.findViewById(R.id.nueva_direccion).getVisibility());
        ((EditText) sol.findViewById(R.id.editText9)).setText(direccion);
        Activity ciudades = abrirCon(sol, sol.findViewById(R.id.button23));
        ListView lc = ciudades.findViewById(R.id.listView);
        // The city screen lists six cities. The one whose name matches is clicked through the view
        // its adapter builds.
        esperar(() -> lc.getAdapter() != null && lc.getAdapter().getCount() == 6);
        for (int i = 0; i < 6; i++) {
            if (((CiudadesVO) lc.getAdapter().getItem(i)).ciudad.equals(ciudad)) {
                lc.performItemClick(lc.getAdapter().getView(i, null, lc), i, i);
                break;
            }
        }
        // For "Otra", the typed city name is confirmed on the city screen.
        if (otra != null) {
            ((EditText) ciudades.findViewById(R.id.editText9)).setText(otra);
            ciudades.findViewById(R.id.button19).performClick();
        }
        // Back returns to Solicitar_pedido, and volver reproduces its resume.
        ciudades.onBackPressed();
        assertTrue(ciudades.isFinishing());
        volver(c);
        assertEquals(ciudad, ((TextView) sol.findViewById(R.id.button23)).getText().toString());
        sol.findViewById(R.id.button19).performClick();
        // For example, "Calle 5 3-10" with "Tunja" becomes "Calle 5 3 10 Tunja".
        String esperada = (direccion + (otra == null ? "" : " " + otra)).replace("-", " ");
        fila(lista, esperada);
        assertEquals(View.GONE, sol.findViewById(R.id.nueva_direccion).getVisibility());
    }

    /** Back on Solicitar_pedido (resume reloads the addresses): waits for the reloaded list. */
    private static void volver(ActivityController<Solicitar_pedido> c) {
        ListView lista = c.get().findViewById(R.id.listView);
        // The wait ends once the list holds a different adapter from the one it had before the
        // resume.
        ListAdapter antes = lista.getAdapter();
        c.pause().resume();
        esperar(() -> lista.getAdapter() != antes);
    }

    private static Intent siguiente() {
        // The wait only peeks, so it does not consume the intent. The intent is taken afterwards.
        esperar(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> filas(ListView lista) {
        List<String> t = new java.util.ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter, so rows that are not on screen count too.
            t.addAll(textos(lista.getAdapter().getView(i, null, lista)));
        }
        // Heading and phone texts are dropped. The LinkedHashSet removes repeats while keeping
        // first-seen order.
        t.removeIf(s -> s.isEmpty() || s.equals("Confirma tus datos de entrega") || s.startsWith("Escoge la dirección") || s.startsWith("Teléfono"));
        return new java.util.ArrayList<>(new java.util.LinkedHashSet<>(t));
    }

    /**
     * Waits until a laid-out row's textView69 matches the text exactly, then returns that row.
     * Rows not on screen are never found.
     */
    private static View fila(ListView lista, String texto) {
        View[] v = new View[1];
        esperar(() -> {
            for (int i = 0; i < lista.getChildCount(); i++) {
                TextView t = lista.getChildAt(i).findViewById(R.id.textView69);
                if (t != null && t.getText().toString().equals(texto)) {
                    v[0] = lista.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return v[0];
    }

    private static void tocar(ListView lista, View v) {
        // Clicks the row through the list as a tap would, then waits until no layout is pending.
        int pos = lista.getPositionForView(v);
        lista.performItemClick(v, pos, lista.getItemIdAtPosition(pos));
        esperar(() -> !lista.isLayoutRequested());
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void elegir(Activity conf, int selector, int opcion) {
        esperar(() -> conf.findViewById(R.id.asterisco1).getVisibility() == View.INVISIBLE); // the store's options have come
        conf.findViewById(selector).performClick();
        // Clicks item opcion in the dialog the selector opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcion);
    }

    private static void cupon(Activity conf, String codigo) {
        ((EditText) conf.findViewById(R.id.cupon)).setText(codigo);
        conf.findViewById(R.id.btnValidar).performClick();
        // errorCupon becoming visible marks the validation answer, and its text says which answer
        // it was.
        esperar(() -> conf.findViewById(R.id.errorCupon).getVisibility() == View.VISIBLE);
    }

    private static List<String> montos(Activity conf) {
        // The values are order, shipping, discount and total, in that order.
        return Arrays.asList(texto(conf, R.id.valorPedido), texto(conf, R.id.envioprecio), texto(conf, R.id.valorCupon), texto(conf, R.id.textView2));
    }

    /**
     * The question is returned so callers can tell whether a later dialog replaced it.
     */
    private static AlertDialog enviar(Activity conf) {
        conf.findViewById(R.id.button).performClick();
        AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(conf.getString(R.string.enviar_pedido), shadowOf(pregunta).getMessage().toString());
        pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return pregunta;
    }

    private static void rechazado(Activity conf, int mensaje) {
        AlertDialog pregunta = enviar(conf);
        // Waits until a different dialog, the refusal, is the latest one.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != pregunta);
        assertEquals(conf.getString(mensaje), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertFalse(conf.isFinishing());
        // The cart keeps its one line with quantity 2.
        assertEquals(1, Singleton.getInstance().getCarrito_productos().size());
        assertEquals("2", Singleton.getInstance().getCarrito_productos().get(0).getCantidad());
    }

    private static WebView webDe(Activity a) {
        // TerminosNuevo's WebView is the first child of the content view.
        return (WebView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The link of the payment page whose href holds the given text, resolved against the page's URL. */
    private static String enlace(String base, String pagina, String parte) throws Exception {
        // For example, parte "terminosuso" matches the first href containing that text, and a
        // relative href is resolved against base.
        Matcher m = Pattern.compile("href=\"([^\"]*" + parte + "[^\"]*)\"").matcher(pagina);
        assertTrue(pagina, m.find());
        return new URL(new URL(base), m.group(1)).toString();
    }

    private static JSONArray pedidos() throws Exception {
        // The user's orders are read from the store's transaction listing.
        return new JSONObject(leer("v3/tiendas/listar_transacciones_usuario/" + Singleton.getInstance().getUid() + "/1/ES/0")).getJSONArray("data");
    }

    private static String leer(String ruta) throws Exception {
        return pedirATienda(ruta);
    }

}
