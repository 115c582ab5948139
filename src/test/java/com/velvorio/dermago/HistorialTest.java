/*
 * Drives the order-history screens end to end: it signs a user in, creates orders and an address
 * straight through the store's HTTP endpoints, then opens historialNuevo from the side menu and
 * checks its rows, the order detail, reordering into the shared cart, and rating. The static
 * helpers build each step: entrarComoAna signs in, direccion and pedido create server-side data,
 * historial opens the screen, and filas waits for a given row count. Orders need the uid that
 * Singleton holds after sign-in. The history screen is opened only after the orders exist, so its
 * first load already includes them.
 */
package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorio.dermago.Class.CalificarNuevo;
import com.velvorio.dermago.Class.DetallePedidoActivityNuevo;
import com.velvorio.dermago.Class.historialNuevo;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Pins a 360 by 720 dp screen for every test here; the getChildAt lookups below depend on how many
 * rows that size lays out.
 */
@Config(qualifiers = "w360dp-h720dp")
/** Order history: list, detail with reorder into the cart, and rating, against the store stand-in. */
public class HistorialTest extends TiendaTestBase {


    /** Launcher -> Inicio; a guest's like sends to Tu_cuenta, where Ana signs in (the app is then started again). */
    static void entrarComoAna() {
        // The like button tapped by a guest opens the sign-in screen; abrirCon returns that
        // screen, and iniciarSesion signs in on it.
        Activity inicio = arrancar();
        GridView grid = inicio.findViewById(R.id.gridViewCustom);
        // getChildAt(0) is null until the grid has laid out a child, so the wait comes first.
        esperar(() -> grid.getChildCount() > 0);
        iniciarSesion(abrirCon(inicio, grid.getChildAt(0).findViewById(R.id.button2)), "ana@correo.example", "clave123");
    }

    /**
     * campos are passed on as alternating name and value pairs, and the reply must be a JSON
     * object or the constructor throws.
     */
    static JSONObject http(String ruta, String... campos) throws Exception {
        return new JSONObject(pedirATienda("v3/" + ruta, campos));
    }

    /** An order as Confirmar_pedido_Nuevo sends it to pedido/crear_transaccion; returns its id. */
    static String pedido(String uid, String direccion, String tipoPago, String modoPago, String cupon, String productos) throws Exception {
        // Fields are sent in the shape the checkout screen uses; tipoPago, modoPago and cupon are
        // the only ones the tests vary, with cupon "0" meaning no coupon in the calls below.
        JSONObject r = http("pedido/crear_transaccion", "id_usuario", uid, "id_tienda", "1", "id_direccion", direccion,
                "telefono", "3001234567", "comentarios", "", "productos", productos, "pem", "pem-dermago", "pemand", "key-dermago",
                "id_logistica", "1", "id_tiempo_logistica", "1", "id_tipo_pago", tipoPago, "id_modo_pago", modoPago,
                "fecha_compra", "2026-03-05 15:07:09", "idioma", "EN", "valor_domicilio_incluido", "0", "id_cupon", cupon);
        // When id_transaccion is missing, the whole reply text is returned instead, so a failed
        // order shows the server's answer in later assertion messages.
        return r.optString("id_transaccion", r.toString());
    }

    static String direccion(String uid) throws Exception {
        // The address travels in the path with spaces encoded as %20 and comes back on the detail
        // as "Calle 10 20-30"; the "respuesta" field is the id later sent as id_direccion.
        return http("usuarios/crear_direcciones_x_Usuario/" + uid + "/Calle%2010%2020-30/1/1").getString("respuesta");
    }

    static Activity historial(Activity inicio) {
        ListView menu = inicio.findViewById(R.id.left_drawer);
        // Taps drawer row 4 by its laid-out child, without scrolling, so the row must already be
        // on screen at this size.
        menu.performItemClick(menu.getChildAt(4), 4, 4);
        esperar(() -> shadowOf(inicio).peekNextStartedActivity() != null);
        Activity h = abrir(shadowOf(inicio).getNextStartedActivity());
        assertTrue(h instanceof historialNuevo);
        return h;
    }

    static ListView filas(Activity historial, int cuantas) {
        ListView lista = historial.findViewById(R.id.listView);
        // Waits for the adapter to exist, for it to hold exactly cuantas orders, and for at least
        // one row to be laid out, so callers can use getChildAt at once.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == cuantas && lista.getChildCount() > 0);
        return lista;
    }

    @Test
    public void elHistorialMuestraLosPedidosSuDetalleVuelveAPedirYCalifica() throws Exception {
        entrarComoAna();
        Activity inicio = arrancar();
        // The second launch happens after sign-in, so Singleton already holds the signed-in uid.
        String uid = Singleton.getInstance().getUid();
        String dir = direccion(uid);
        // 45520 (56900 less 20%) x1 in 50 ml Natural and 38900 x2, 10% coupon, pay on delivery
        String aprobado = pedido(uid, dir, "1", "1", "1",
                "[{\"id\":\"4\",\"cantidad\":\"1\",\"id_color\":\"1\",\"id_talla\":\"2\"},{\"id\":\"1\",\"cantidad\":\"2\",\"id_color\":\"0\",\"id_talla\":\"0\"}]");
        // A second order with payment type 2, mode 3 and coupon 2 on two units of product 12; it
        // is shown as pending.
        String pendiente = pedido(uid, dir, "2", "3", "2", "[{\"id\":\"12\",\"cantidad\":\"2\",\"id_color\":\"0\",\"id_talla\":\"0\"}]");

        Activity historial = historial(inicio);
        historial.findViewById(R.id.btn_web).performClick();
        // The web icon starts a view intent carrying the store's link, checked through the
        // shadow's recorded intent.
        assertEquals("https://www.shop.example/", shadowOf(historial).getNextStartedActivity().getDataString());
        // Newest first: row 0 is the order created last, and row 1 is the first order.
        ListView lista = filas(historial, 2);
        View fila = lista.getChildAt(1);
        assertEquals("No. de Pedido: " + aprobado, ((TextView) fila.findViewById(R.id.textView18)).getText().toString());
        // The purchase timestamp sent with the order comes back as day/month/year.
        assertEquals("05/03/2026", ((TextView) fila.findViewById(R.id.textView20)).getText().toString());
        // 45520 × 1 + 38900 × 2 = 123,320; the row puts a space after the dollar sign, but the
        // detail screen does not.
        assertEquals("Total: $ 123,320", ((TextView) fila.findViewById(R.id.textView19)).getText().toString());
        TextView estado = fila.findViewById(R.id.textView22);
        assertEquals("Approved", estado.getText().toString());
        assertEquals(Color.rgb(40, 160, 70), estado.getCurrentTextColor());
        TextView otro = lista.getChildAt(0).findViewById(R.id.textView22);
        assertEquals("No. de Pedido: " + pendiente, ((TextView) lista.getChildAt(0).findViewById(R.id.textView18)).getText().toString());
        assertEquals(Color.rgb(230, 150, 30), otro.getCurrentTextColor());

        Activity detalle = abrirCon(historial, fila);
        assertTrue(detalle instanceof DetallePedidoActivityNuevo);
        ListView lineas = detalle.findViewById(R.id.listView);
        // One line per ordered product, so there are two.
        esperar(() -> lineas.getChildCount() == 2);
        List<String> vistos = textos(detalle.getWindow().getDecorView());
        // The coupon is 10% of 123,320, which gives 12,332, and shipping is a flat 8,000.
        assertTrue(vistos.toString(), vistos.containsAll(List.of("Ana Prueba", "ana@correo.example", "Calle 10 20-30",
                "Total: $123,320", "Envio: $8,000", "Cupón: $12,332", "Crema hidratante ligera", "Cantidad: 2")));
        // Reorder copies each order line into Singleton's cart list.
        detalle.findViewById(R.id.fondoPedir).performClick();
        List<CarritoVO> carrito = Singleton.getInstance().getCarrito_productos();
        assertEquals(2, carrito.size());
        assertEquals("4", carrito.get(0).getId_producto());
        assertEquals("2", carrito.get(0).getId_talla());
        // colorr is "240" on the line ordered with colour id 1 and "-" on the line without a
        // colour.
        assertEquals("240", carrito.get(0).colorr);
        assertEquals("-", carrito.get(1).colorr);
        // 1 + 2 units gives 3, and the total to pay is kept as the unformatted string "123320".
        assertEquals(3, Singleton.getInstance().getCantidad_carro());
        assertEquals("123320", Singleton.getInstance().getTotal_pagar());

        // The row's rating area opens CalificarNuevo for that order.
        Activity calificar = abrirCon(historial, fila.findViewById(R.id.relativeLayout14));
        assertTrue(calificar instanceof CalificarNuevo);
        calificar.findViewById(R.id.button4).performClick();
        // Sending before choosing or writing anything shows the coment_cal_vacio message;
        // dismissing it lets the next getLatestAlertDialog read the new dialog.
        assertEquals(calificar.getString(R.string.coment_cal_vacio), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // button6 picks the rating that the store then records as "2".
        calificar.findViewById(R.id.button6).performClick();
        ((EditText) calificar.findViewById(R.id.editText2)).setText("Llegó a tiempo");
        calificar.findViewById(R.id.button4).performClick();
        // Waits for the success message, which comes only after the store answers.
        esperar(() -> calificar.getString(R.string.coment_cal_ok).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        JSONArray guardados = http("tiendas/listar_transacciones_usuario/" + uid + "/1/ES/0").getJSONArray("data");
        // In the store's list the rated order is at index 1; the other order keeps calificacion
        // "0".
        assertEquals("2", guardados.getJSONObject(1).getString("calificacion"));
        assertEquals("Llegó a tiempo", guardados.getJSONObject(1).getString("comentario_calificacion"));
        assertEquals("0", guardados.getJSONObject(0).getString("calificacion"));

        // The success dialog's neutral button finishes the rating screen and starts the history
        // again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        esperar(calificar::isFinishing);
        ListView otraVez = filas(abrir(shadowOf(calificar).getNextStartedActivity()), 2);
        View calificada = otraVez.getChildAt(1);
        // A rated order's rating area is disabled, while the unrated one stays enabled.
        assertFalse(calificada.findViewById(R.id.relativeLayout14).isEnabled());
        assertTrue(otraVez.getChildAt(0).findViewById(R.id.relativeLayout14).isEnabled());
        // For a rating of 2, imageView12 gets pedidos_estrella1 and imageView11 gets
        // pedidos_estrella.
        assertEquals(R.drawable.pedidos_estrella1, shadowOf(calificada.findViewById(R.id.imageView12).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pedidos_estrella, shadowOf(calificada.findViewById(R.id.imageView11).getBackground()).getCreatedFromResId());
    }

    /** Back while the rating is sent: the rating is stored and the closed screen shows no dialog. */
    @Test
    public void atrasMientrasSeEnviaLaCalificacion() throws Exception {
        entrarComoAna();
        Activity inicio = arrancar();
        String uid = Singleton.getInstance().getUid();
        pedido(uid, direccion(uid), "1", "1", "0", "[{\"id\":\"1\",\"cantidad\":\"1\",\"id_color\":\"0\",\"id_talla\":\"0\"}]");
        Activity historial = historial(inicio);
        Activity calificar = abrirCon(historial, filas(historial, 1).getChildAt(0).findViewById(R.id.relativeLayout14));
        // Keeps the latest dialog from before sending; assertSame then proves no new dialog
        // appeared after leaving.
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        // button7 is the choice stored as "3".
        calificar.findViewById(R.id.button7).performClick();
        calificar.findViewById(R.id.button4).performClick();
        // Back is pressed while the request is still in flight.
        calificar.onBackPressed();
        // The progress overlay going away marks that the reply was handled.
        esperar(() -> calificar.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
        assertSame(antes, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("3", http("tiendas/listar_transacciones_usuario/" + uid + "/1/ES/0").getJSONArray("data").getJSONObject(0).getString("calificacion"));
    }

    @Test
    public void sinPedidosLaVistaVaciaConVeintiunoDosPaginasEnCadaVisitaYElCuponFijo() throws Exception {
        entrarComoAna();
        Activity vacio = historial(arrancar());
        // With no orders, the no_hay view shows and the progress overlay is hidden.
        esperar(() -> vacio.findViewById(R.id.no_hay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, vacio.findViewById(R.id.fondo_progress).getVisibility());

        String uid = Singleton.getInstance().getUid(), dir = direccion(uid);
        for (int i = 0; i < 20; i++)
            pedido(uid, dir, "1", "2", "0", "[{\"id\":\"1\",\"cantidad\":\"1\",\"id_color\":\"0\",\"id_talla\":\"0\"}]");
        // 16915 (19900 less 15%) x2 with the fixed 8000 coupon
        pedido(uid, dir, "1", "2", "2", "[{\"id\":\"12\",\"cantidad\":\"2\",\"id_color\":\"0\",\"id_talla\":\"0\"}]");
        Activity historial = historial(arrancar());
        // Twenty-one orders fill a first page of 20, and row 0 is the last order created.
        ListView lista = filas(historial, 20);
        List<String> vistos = textos(abrirCon(historial, lista.getChildAt(0)).getWindow().getDecorView());
        assertTrue(vistos.toString(), vistos.containsAll(List.of("Total: $33,830", "Envio: $8,000", "Cupón: $8,000")));

        for (int visita = 0; visita < 2; visita++) {
            // The first pass uses the open list; the second opens the history afresh, and it must
            // again reach exactly 21, since each visit pages from the start.
            ListView otraVez = visita == 0 ? lista : filas(historial(arrancar()), 20);
            otraVez.setSelection(19);
            // Selecting row 19 reaches the end of the first page, which loads a second page
            // holding the one remaining order.
            esperar(() -> otraVez.getAdapter().getCount() == 21);
            // Row 20 is built with getView because it may not be laid out; it is the oldest order,
            // whose id is 1.
            assertEquals("No. de Pedido: 1", ((TextView) otraVez.getAdapter().getView(20, null, otraVez).findViewById(R.id.textView18)).getText().toString());
        }
    }
}
