/*
 * Tests the product detail screen opened from the home grid: price and video, the size and colour
 * lists, and the + and - quantity buttons with the cart lines they write to Singleton. It also
 * covers likes, the photo gallery and the comment screens. Helpers find a product's cell by name,
 * tap list rows, read the latest dialog message and query the store server directly. That last
 * helper lets a test compare what a screen shows with what the server stored. A screen that back
 * reopens is taken from getNextStartedActivity, and the Singleton cart list is kept as one
 * reference and checked while the screens change it.
 */
package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorio.dermago.Class.Comentarios;
import com.velvorio.dermago.Class.Detalle_Producto;
import com.velvorio.dermago.Class.Galeria;
import com.velvorio.dermago.Class.Tu_cuenta;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.ComentariosVO;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Product detail from the home grid: sizes and colours, quantity, cart, like, gallery, comments. */
public class DetalleProductoTest extends TiendaTestBase {

    /** Taps the image of the product with this name in the home grid and opens its detail. */
    private static Activity detalleDe(Activity inicio, String nombre) {
        // imageView16 in the product's cell is the control that opens Detalle_Producto.
        return abrirCon(inicio, celda(inicio, nombre).findViewById(R.id.imageView16));
    }

    /** The home grid's cell of the product with this name, scrolled into view. */
    private static View celda(Activity inicio, String nombre) {
        GridView grid = inicio.findViewById(R.id.gridViewCustom);
        // Waits until the adapter holds all 20 products and a cell is drawn. The name must be one
        // of those items, because the scan below has no upper bound.
        esperar(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20 && grid.getChildCount() > 0);
        int pos = 0;
        while (!((ProductosVO) grid.getAdapter().getItem(pos)).nombre.equals(nombre))
            pos++;
        final int p = pos;
        // GridView draws only the visible cells, so the child index is the position minus the
        // first visible one; for example, position 14 with row 12 first visible is child 2.
        grid.setSelection(p);
        esperar(() -> p >= grid.getFirstVisiblePosition() && p <= grid.getLastVisiblePosition());
        return grid.getChildAt(p - grid.getFirstVisiblePosition());
    }

    private static void tocar(AdapterView<?> lista, int pos) {
        // Uses pos for both the position and the row id passed to the item click listener.
        lista.performItemClick(lista.getChildAt(pos), pos, pos);
    }

    private static String dialogo() {
        // Returns null when no dialog has been shown yet, so a test can assert that none appeared.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Asks the store stand-in (GET, or POST of form fields when given) and returns its JSON answer. */
    private static JSONObject tienda(String ruta, String... campos) {
        // The route is prefixed with v3/; any failed request or non-JSON answer becomes an
        // AssertionError, so the test fails at that call.
        try {
            return new JSONObject(pedirATienda("v3/" + ruta, campos));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void detalleGaleriaYComentariosDesdeInicio() throws Exception {
        // Labial cremoso has a video, so relativeVideo is visible and the WebView's last loaded
        // URL is its embed address.
        Activity detalle = detalleDe(arrancar(), "Labial cremoso");
        assertTrue(detalle instanceof Detalle_Producto);
        assertEquals("Labial cremoso", texto(detalle, R.id.textView33));
        assertEquals("$32,900", texto(detalle, R.id.textView35));
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.relativeVideo).getVisibility());
        assertEquals("https://www.youtube.com/embed/LabialCrem1", shadowOf((WebView) detalle.findViewById(R.id.videoProducto)).getLastLoadedUrl());
        AdapterView<?> tallas = detalle.findViewById(R.id.listView4), colores = detalle.findViewById(R.id.listView5);
        // The test waits for three colour rows and a comment count of 0 in textView42 before
        // choosing size 0 and colour 1.
        esperar(() -> colores.getChildCount() == 3 && "0".equals(texto(detalle, R.id.textView42)));
        tocar(tallas, 0);
        tocar(colores, 1);
        // Two taps of + give quantity 2 and total $65,800 (2 × $32,900), kept in one cart line for
        // product 18, size id 5, colour id 3.
        detalle.findViewById(R.id.button13).performClick();
        detalle.findViewById(R.id.button13).performClick();
        assertEquals("2", texto(detalle, R.id.textView47));
        assertEquals("$65,800", texto(detalle, R.id.textView2));
        List<CarritoVO> carro = Singleton.getInstance().getCarrito_productos();
        assertEquals(1, carro.size());
        assertEquals("18 5 3 2 32900", carro.get(0).getId_producto() + " " + carro.get(0).getId_talla() + " "
                + carro.get(0).getId_color() + " " + carro.get(0).getCantidad() + " " + carro.get(0).getPrecio());

        // Gallery: the product's two photos, a tap shows one large in the zoomable view.
        Activity galeria = abrirCon(detalle, detalle.findViewById(R.id.galeria));
        assertTrue(galeria instanceof Galeria);
        ListView fotos = galeria.findViewById(R.id.listView);
        // Waits for both photos to be drawn; tapping the second opens previaPopup and loads its
        // image into previaImagen.
        esperar(() -> fotos.getChildCount() == 2);
        tocar(fotos, 1);
        assertEquals(View.VISIBLE, galeria.findViewById(R.id.previaPopup).getVisibility());
        esperar(() -> ((ImageView) galeria.findViewById(R.id.previaImagen)).getDrawable() != null);
        galeria.onBackPressed();
        // Back from the gallery starts a new detail activity, which is built from the recorded
        // intent.
        Activity detalle2 = abrir(shadowOf(galeria).getNextStartedActivity());

        // Comments: none yet; a guest is sent to sign in, then adds one and sees it.
        Activity comentarios = abrirCon(detalle2, detalle2.findViewById(R.id.relativeLayout13));
        assertTrue(comentarios instanceof Comentarios);
        // no_hay shows when the product has no comments; for a guest, button11 leads to Tu_cuenta.
        esperar(() -> comentarios.findViewById(R.id.no_hay).getVisibility() == View.VISIBLE);
        Activity cuenta = abrirCon(comentarios, comentarios.findViewById(R.id.button11));
        assertTrue(cuenta instanceof Tu_cuenta);
        iniciarSesion(cuenta, "ana@correo.example", "clave123");
        // Once signed in, the same button11 opens the add-comment screen instead.
        Activity agregar = abrirCon(comentarios, comentarios.findViewById(R.id.button11));
        ((EditText) agregar.findViewById(R.id.editText6)).setText("Muy buen color");
        agregar.findViewById(R.id.button12).performClick();
        esperar(() -> "Tu comentario fue publicado.".equals(dialogo()));
        // The dialog's neutral button starts a fresh comment list whose single row shows the
        // author in its first text and the comment in its third.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        esperar(() -> shadowOf(agregar).peekNextStartedActivity() != null);
        Activity lista = abrir(shadowOf(agregar).getNextStartedActivity());
        ListView filas = lista.findViewById(R.id.listView);
        esperar(() -> filas.getChildCount() == 1);
        assertEquals("Ana Prueba", textos(filas).get(0));
        assertEquals("Muy buen color", textos(filas).get(2));
        // The server is asked directly to confirm that the comment was stored for product 18, page
        // 0.
        JSONArray guardados = tienda("clientes/Ver_comentarios_por_Producto/18/0").getJSONArray("result_object");
        assertEquals("Muy buen color", guardados.getJSONObject(0).getString("comentario"));

        // Back on the detail: one comment counted; the signed-in user likes the product.
        lista.onBackPressed();
        // Back from the list starts a new detail whose count reads 1. Tapping imageView19 sets
        // textView50 to 1, and the wish list for user 1 must then hold product 18.
        Activity detalle3 = abrir(shadowOf(lista).getNextStartedActivity());
        esperar(() -> "1".equals(texto(detalle3, R.id.textView42)));
        detalle3.findViewById(R.id.imageView19).performClick();
        assertEquals("1", texto(detalle3, R.id.textView50));
        esperar(() -> tienda("clientes/lista_deseos/1/1/0").optJSONArray("data").length() == 1);
        assertEquals("18", tienda("clientes/lista_deseos/1/1/0").getJSONArray("data").getJSONObject(0).getString("id"));
    }

    /** Size and colour choice, + and - bounds, cart lines per variant, and a product without sizes. */
    @Test
    public void tallaColorYCantidad() {
        Activity inicio = arrancar();
        // Loción corporal nutritiva has two sizes and one colour, priced $34,900.
        Activity detalle = detalleDe(inicio, "Loción corporal nutritiva");
        assertEquals("$34,900", texto(detalle, R.id.textView35));
        AdapterView<?> tallas = detalle.findViewById(R.id.listView4), colores = detalle.findViewById(R.id.listView5);
        View mas = detalle.findViewById(R.id.button13), menos = detalle.findViewById(R.id.button14);
        List<CarritoVO> carro = Singleton.getInstance().getCarrito_productos();
        esperar(() -> tallas.getChildCount() == 2 && colores.getChildCount() == 1);
        // + with no size and colour chosen only shows a dialog; - at 0 stays 0 and adds nothing to
        // the cart.
        mas.performClick();
        assertEquals("Escoge una talla y un color.", dialogo());
        menos.performClick();
        assertEquals("0", texto(detalle, R.id.textView47));
        assertTrue(carro.isEmpty());

        // Size row 1 with colour 0 gets one unit. Switching to size row 0 shows that variant's own
        // 0, and + then adds a second line, so the cart holds size id 4 and then size id 3.
        tocar(tallas, 1);
        tocar(colores, 0);
        mas.performClick();
        tocar(tallas, 0);
        assertEquals("0", texto(detalle, R.id.textView47));
        mas.performClick();
        assertEquals(2, carro.size());
        assertEquals("4 1 1 34900", carro.get(0).getId_talla() + " " + carro.get(0).getId_color() + " " + carro.get(0).getCantidad() + " " + carro.get(0).getPrecio());
        assertEquals("3 1 1", carro.get(1).getId_talla() + " " + carro.get(1).getId_color() + " " + carro.get(1).getCantidad());
        // cantidad shows 2 for the product's two one-unit lines, and the total is 2 × $34,900 =
        // $69,800.
        assertEquals("2", texto(detalle, R.id.cantidad));
        assertEquals("$69,800", texto(detalle, R.id.textView2));
        // On size id 3, the first - removes its only unit and its line, and the second leaves 0.
        // Only the size id 4 line remains, and the cart count is 1.
        menos.performClick();
        menos.performClick();
        assertEquals("0", texto(detalle, R.id.textView47));
        assertEquals(1, carro.size());
        assertEquals("4", carro.get(0).getId_talla());
        assertEquals(1, Singleton.getInstance().getCantidad_carro());
        assertEquals("$34,900", texto(detalle, R.id.textView2));

        // Without sizes the selectors stay hidden and + adds to the line put in the cart from the home grid.
        detalle.onBackPressed();
        // button3 in the home cell adds Crema de noche reparadora straight from the grid as a
        // second cart line.
        celda(inicio, "Crema de noche reparadora").findViewById(R.id.button3).performClick();
        assertEquals(2, carro.size());
        Activity otro = detalleDe(inicio, "Crema de noche reparadora");
        esperar(() -> "0".equals(texto(otro, R.id.textView42)));
        // This product shows its price and a second price in textView34. It has no sizes, so
        // listView4 is GONE, and + raises the existing line to 2 instead of adding a third.
        assertEquals("$54,800 $68,500", texto(otro, R.id.textView35) + " " + texto(otro, R.id.textView34));
        assertEquals(View.GONE, otro.findViewById(R.id.listView4).getVisibility());
        otro.findViewById(R.id.button13).performClick();
        assertEquals(2, carro.size());
        assertEquals("2", texto(otro, R.id.textView47));
        // A line without sizes or colours is stored with size and colour 0.
        assertEquals("7 0 0 2 54800", carro.get(1).getId_producto() + " " + carro.get(1).getId_talla() + " "
                + carro.get(1).getId_color() + " " + carro.get(1).getCantidad() + " " + carro.get(1).getPrecio());
        // The total covers both lines: $34,900 + 2 × $54,800 = $144,500.
        assertEquals("$144,500", texto(otro, R.id.textView2));
    }

    /** An empty comment is refused with its message, blanks too; comments come 20 a page. */
    @Test
    public void comentarioVacioYPaginas() throws Exception {
        // Seeds 25 comments for product 5 as user 1 through the server's upload route; storing uid
        // 1 then acts as a signed-in session.
        for (int i = 1; i <= 25; i++)
            tienda("subida/comentario_Producto", "id_producto", "5", "id_usuario", "1", "comentario", "Opinión " + i);
        SharedPreferencesManager.setUidUsuario(RuntimeEnvironment.getApplication(), "1");
        Activity detalle = detalleDe(arrancar(), "Sérum de ácido hialurónico");
        // The detail must count 25. The list loads 20 first, and selecting row 19, the last one
        // loaded, brings the next page up to 25, with Opinión 1 last.
        esperar(() -> "25".equals(texto(detalle, R.id.textView42)));
        Activity comentarios = abrirCon(detalle, detalle.findViewById(R.id.relativeLayout13));
        ListView filas = comentarios.findViewById(R.id.listView);
        esperar(() -> filas.getAdapter() != null && filas.getAdapter().getCount() == 20);
        filas.setSelection(19);
        esperar(() -> filas.getAdapter().getCount() == 25);
        assertEquals("Opinión 1", ((ComentariosVO) filas.getAdapter().getItem(24)).comentario);

        Activity agregar = abrirCon(comentarios, comentarios.findViewById(R.id.button11));
        // An empty field and a field of only spaces each show the same message. The second one
        // comes in a new dialog object, no screen is started, and the server count stays 25.
        agregar.findViewById(R.id.button12).performClick();
        assertEquals("Escribe tu comentario.", dialogo());
        AlertDialog vacio = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) agregar.findViewById(R.id.editText6)).setText("   ");
        agregar.findViewById(R.id.button12).performClick();
        assertTrue(vacio != ShadowAlertDialog.getLatestAlertDialog() && "Escribe tu comentario.".equals(dialogo()));
        assertNull(shadowOf(agregar).getNextStartedActivity());
        assertEquals("25", tienda("clientes/Can_comentarios/5").getString("respuesta"));

        // Opened again (back from adding), the comments page from the start again.
        agregar.onBackPressed();
        // Back from adding starts a new comment screen that again loads 20 and then 25, so paging
        // starts over rather than carrying on.
        Activity otra = abrir(shadowOf(agregar).getNextStartedActivity());
        ListView filas2 = otra.findViewById(R.id.listView);
        esperar(() -> filas2.getAdapter() != null && filas2.getAdapter().getCount() == 20);
        filas2.setSelection(19);
        esperar(() -> filas2.getAdapter().getCount() == 25);
    }

    /** The quantity shown and stored is the chosen variant's own, also when the detail opens again with units in the cart. */
    @Test
    public void laCantidadEsLaDeLaTallaYElColorEscogidos() {
        Activity inicio = arrancar();
        List<CarritoVO> carro = Singleton.getInstance().getCarrito_productos();
        Activity detalle = detalleDe(inicio, "Loción corporal nutritiva");
        AdapterView<?> tallas = detalle.findViewById(R.id.listView4);
        esperar(() -> tallas.getChildCount() == 2);
        // Adds one unit of size row 1 and closes the detail, leaving that line in the cart.
        tocar(tallas, 1);
        detalle.findViewById(R.id.button13).performClick();
        detalle.onBackPressed();

        // Opened again, the first size has no units of its own: + makes its line 1.
        Activity otra = detalleDe(inicio, "Loción corporal nutritiva");
        AdapterView<?> tallas2 = otra.findViewById(R.id.listView4);
        esperar(() -> tallas2.getChildCount() == 2);
        // On the reopened detail, size row 0 starts at its own 0, so + shows 1 and adds a second
        // line, with size id 3.
        tocar(tallas2, 0);
        otra.findViewById(R.id.button13).performClick();
        assertEquals("1", texto(otra, R.id.textView47));
        assertEquals("3 1", carro.get(1).getId_talla() + " " + carro.get(1).getCantidad());
        // Back on the other size, its unit shows and - takes it off.
        tocar(tallas2, 1);
        assertEquals("1", texto(otra, R.id.textView47));
        otra.findViewById(R.id.button14).performClick();
        assertEquals(1, carro.size());
        assertEquals("3", carro.get(0).getId_talla());
        otra.onBackPressed();
        Activity tercera = detalleDe(inicio, "Loción corporal nutritiva");
        // A third opening must show the one remaining unit once the detail has loaded.
        esperar(() -> "1".equals(texto(tercera, R.id.textView47)));

        // The same size tapped again after a later colour goes back to the first colour and its own count.
        tercera.onBackPressed();
        Activity labial = detalleDe(inicio, "Labial cremoso");
        AdapterView<?> colores = labial.findViewById(R.id.listView5);
        esperar(() -> colores.getChildCount() == 3);
        // Colour row 2 gets a unit; tapping size row 0 then shows 0, and + adds a third line with
        // size id 5, colour id 2, quantity 1.
        tocar(colores, 2);
        labial.findViewById(R.id.button13).performClick();
        tocar(labial.findViewById(R.id.listView4), 0);
        assertEquals("0", texto(labial, R.id.textView47));
        labial.findViewById(R.id.button13).performClick();
        assertEquals("5 2 1", carro.get(2).getId_talla() + " " + carro.get(2).getId_color() + " " + carro.get(2).getCantidad());

        // A size without colours, chosen after one with a colour, takes none of it: + adds no line.
        labial.onBackPressed();
        // The second size of Aceite seco corporal has no colours, so + on it must add no line and
        // the cart stays at 3.
        Activity aceite = detalleDe(inicio, "Aceite seco corporal");
        AdapterView<?> tallas4 = aceite.findViewById(R.id.listView4);
        esperar(() -> tallas4.getChildCount() == 2);
        tocar(tallas4, 1);
        aceite.findViewById(R.id.button13).performClick();
        assertEquals(3, carro.size());
    }

    /** At the 120-character cap the comment can still be corrected; back while a comment is sent shows no dialog on the closed screen. */
    @Test
    public void comentarioAlLimiteYAtrasMientrasSeEnvia() throws Exception {
        SharedPreferencesManager.setUidUsuario(RuntimeEnvironment.getApplication(), "1");
        Activity detalle = detalleDe(arrancar(), "Sérum de ácido hialurónico");
        Activity comentarios = abrirCon(detalle, detalle.findViewById(R.id.relativeLayout13));
        Activity agregar = abrirCon(comentarios, comentarios.findViewById(R.id.button11));
        EditText campo = agregar.findViewById(R.id.editText6);
        // Filling the field to the 120-character cap makes the counter textView59 read " 0 ". A
        // delete key with the cursor at the end must still be accepted, which raises the counter
        // to " 1 ".
        campo.setText("a".repeat(120));
        assertEquals(" 0 ", texto(agregar, R.id.textView59));
        assertTrue(campo.requestFocus());
        campo.setSelection(120);
        campo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(" 1 ", texto(agregar, R.id.textView59));

        campo.setText("Se absorbe rápido");
        // Sends a comment and presses back at once. After the progress overlay is GONE no dialog
        // may have appeared, yet the server must count the comment.
        agregar.findViewById(R.id.button12).performClick();
        agregar.onBackPressed();
        esperar(() -> agregar.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
        assertNull(dialogo());
        assertEquals("1", tienda("clientes/Can_comentarios/5").getString("respuesta"));
    }
}
