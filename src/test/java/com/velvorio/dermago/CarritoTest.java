/*
 * Tests the cart in two ways: through the app, from the home grid to the cart bar, and by filling
 * the shared Singleton cart list with lines made by linea and opening Carrito directly. Each step
 * is checked against the row texts and against assertTotal's total and unit count. Amounts are
 * plain digit strings that the screen shows with a $ and comma grouping, for example 18615 as
 * $18,615.
 */
package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorio.dermago.Class.Carrito;
import com.velvorio.dermago.Class.Inicio;
import com.velvorio.dermago.Class.Solicitar_pedido;
import com.velvorio.dermago.Class.Tu_cuenta;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The cart (Carrito, Adapter_Carrito): filled on the home screen, changed in place, the minimum order, guest and signed-in. */
public class CarritoTest extends TiendaTestBase {

    /** Home grid add -> quick-add panel (size) -> + -> cart bar -> Carrito; minimum refused, guest to Tu_cuenta, signed in to Solicitar_pedido. */
    @Test
    public void elCarritoDesdeInicioHastaElPedido() {
        Activity inicio = arrancar();
        GridView grid = inicio.findViewById(R.id.gridViewCustom);
        esperar(() -> grid.getAdapter().getCount() == 20 && grid.getChildCount() > 0);
        int pos = posicion(grid, "Bálsamo labial con color"); // 21900 at 15%: 18615, size "3,5 g"
        anadirConTalla(inicio, pos);

        // relativeLayout3 is the cart bar that appears once a product is added, and opening it
        // leads to Carrito.
        Activity carrito = abrirCon(inicio, inicio.findViewById(R.id.relativeLayout3));
        ListView lista = carrito.findViewById(R.id.listView6);
        esperar(() -> lista.getChildCount() == 1);
        List<String> fila = textos(lista.getChildAt(0));
        assertTrue(fila.toString(), fila.contains("Bálsamo labial con color") && fila.contains("3,5 g ")
                && fila.contains("$18,615 ") && fila.contains("$21,900 ") && fila.contains("1"));
        assertTotal(carrito, "$18,615", "1");

        // under the minimum: refused with its message, nothing started
        carrito.findViewById(R.id.button).performClick();
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(carrito.getString(R.string.error_valor_compra), shadowOf(aviso).getMessage().toString());
        aviso.dismiss();
        // Nothing started means the refusal stopped the checkout, not just showed a message.
        assertEquals(null, shadowOf(carrito).getNextStartedActivity());

        lista.getChildAt(0).findViewById(R.id.button14).performClick();
        // button14 adds one unit, so the total checked next is 2 x 18615 = 37230.
        esperar(() -> "2".equals(((TextView) lista.getChildAt(0).findViewById(R.id.textView47)).getText().toString()));
        assertTotal(carrito, "$37,230", "2");

        // a guest goes to Tu_cuenta first, signs in and goes on to Solicitar_pedido
        Activity cuenta = abrirCon(carrito, carrito.findViewById(R.id.button));
        assertTrue(cuenta instanceof Tu_cuenta);
        assertEquals("sol_ped", cuenta.getIntent().getStringExtra("actividad"));
        iniciarSesion(cuenta, "ana@correo.example", "clave123");
        // After sign-in, Tu_cuenta, opened with sol_ped, starts Solicitar_pedido.
        assertEquals(Solicitar_pedido.class.getName(), shadowOf(cuenta).getNextStartedActivity().getComponent().getClassName());

        // leaving the cart and coming back keeps it; signed in, pay goes straight on
        carrito.finish();
        // A new Carrito opened from the home button still lists the same line, because the cart
        // lives in the Singleton list and not in the finished screen.
        Activity otra = abrirCon(inicio, inicio.findViewById(R.id.button));
        ListView lista2 = otra.findViewById(R.id.listView6);
        esperar(() -> lista2.getChildCount() == 1);
        assertTotal(otra, "$37,230", "2");
        otra.findViewById(R.id.button).performClick();
        assertEquals(Solicitar_pedido.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());

        // removing the only line empties the cart and closes the screen
        lista2.getChildAt(0).findViewById(R.id.imageView22).performClick();
        assertTrue(otra.isFinishing());
        assertEquals(0, Singleton.getInstance().getCarrito_productos().size());
    }

    /** Line totals and promotions as shown; + and - change only the line of their row (same product, other colour), - to 0 and delete remove it, the last removal closes. */
    @Test
    public void lasLineasCambianEnSuSitioYElTotalLasSigue() {
        List<CarritoVO> carro = Singleton.getInstance().getCarrito_productos();
        // Two lines of the same product 18 differ only by colour (ids 2 and 3). The third has a
        // 15% promotion, 16915 against 19900, and no size or colour. The starting total is 32900 +
        // 2 x 32900 + 16915 = 115615 over 4 units.
        carro.add(linea("18", "Labial cremoso", "32900", "32900", "0", "1", "2", "230,150,170"));
        carro.add(linea("18", "Labial cremoso", "32900", "32900", "0", "2", "3", "190,30,45"));
        carro.add(linea("12", "Crema de manos", "16915", "19900", "15", "1", "0", "-"));
        // Carrito is built straight from the prefilled Singleton list, without going through the
        // home screen.
        Activity carrito = Robolectric.buildActivity(Carrito.class).setup().get();
        ListView lista = carrito.findViewById(R.id.listView6);
        esperar(() -> lista.getChildCount() > 0);
        TextView etiqueta = fila(lista, 0).findViewById(R.id.textView40);
        assertEquals("Precio:", etiqueta.getText().toString());
        // Without a promotion the price label is plain; with one (row 2) it is struck through.
        assertEquals(0, etiqueta.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertTrue(textos(fila(lista, 0)).contains("3,5 g "));
        List<String> promo = textos(fila(lista, 2));
        // Row 2 has no size, so the "- " size text must not appear.
        assertTrue(promo.toString(), promo.contains("$16,915 ") && promo.contains("$19,900 ") && !promo.contains("- "));
        TextView tachado = fila(lista, 2).findViewById(R.id.textView40);
        assertTrue((tachado.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // + on row 1 changes only that line, even though row 0 holds the same product: 115615 +
        // 32900 = 148515 over 5 units.
        fila(lista, 1).findViewById(R.id.button14).performClick();
        assertEquals("1", carro.get(0).cantidad);
        assertEquals("3", carro.get(1).cantidad);
        assertTotal(carrito, "$148,515", "5");

        // - at quantity 1 removes the line: 148515 - 32900 = 115615 over 4 units, and the old row
        // 1 moves to index 0.
        fila(lista, 0).findViewById(R.id.button13).performClick();
        assertEquals(2, carro.size());
        assertEquals("3", carro.get(0).cantidad);
        assertTotal(carrito, "$115,615", "4");

        // Deleting the promotion line leaves 3 x 32900 = 98700, and the screen stays open while a
        // line remains.
        fila(lista, 1).findViewById(R.id.imageView22).performClick();
        assertEquals(1, carro.size());
        assertEquals("3", carro.get(0).id_color);
        assertTotal(carrito, "$98,700", "3");
        assertFalse(carrito.isFinishing());

        // Three - taps bring the last line from 3 to 0, which empties the cart and closes the
        // screen.
        for (int i = 0; i < 3; i++) {
            fila(lista, 0).findViewById(R.id.button13).performClick();
        }
        assertEquals(0, carro.size());
        assertTrue(carrito.isFinishing());
    }

    /** The minimum order: at 30000 a guest is sent on to Tu_cuenta (sol_ped), at 29999 the order is refused with its message. */
    @Test
    public void elPedidoMinimoSeCumpleEn30000() {
        List<CarritoVO> carro = Singleton.getInstance().getCarrito_productos();
        // 29999 + 2 x 1 = 30001 over 3 units, so one - on row 1 lands exactly on 30000.
        carro.add(linea("1", "Gel limpiador suave", "29999", "29999", "0", "1", "0", "-"));
        carro.add(linea("17", "Guante exfoliante", "1", "1", "0", "2", "0", "-"));
        Activity carrito = Robolectric.buildActivity(Carrito.class).setup().get();
        ListView lista = carrito.findViewById(R.id.listView6);

        // At exactly 30000 a guest is sent on, so the minimum is inclusive.
        fila(lista, 1).findViewById(R.id.button13).performClick();
        assertTotal(carrito, "$30,000", "2");
        carrito.findViewById(R.id.button).performClick();
        Intent cuenta = shadowOf(carrito).getNextStartedActivity();
        assertEquals(Tu_cuenta.class.getName(), cuenta.getComponent().getClassName());
        assertEquals("sol_ped", cuenta.getStringExtra("actividad"));

        // One unit less gives 29999, one below the limit, and pay is refused.
        fila(lista, 1).findViewById(R.id.button13).performClick();
        assertTotal(carrito, "$29,999", "1");
        carrito.findViewById(R.id.button).performClick();
        assertEquals(carrito.getString(R.string.error_valor_compra),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(carrito).getNextStartedActivity());
    }

    /**
     * Builds a cart line. An idColor of "0" means a line without a variant: size id "0", size "-"
     * and colores "0". Any other id gets size id "5", size "3,5 g" and colores "3". An rgb of "-"
     * fills the three colour channels with "-"; otherwise rgb is split on commas into r, g and b.
     */
    private static CarritoVO linea(String id, String nombre, String precio, String precioSin, String promo,
            String cantidad, String idColor, String rgb) {
        CarritoVO l = new CarritoVO();
        String[] c = rgb.equals("-") ? new String[] {"-", "-", "-"} : rgb.split(",");
        l.id_producto = id;
        l.nombre = nombre;
        l.precio = precio;
        l.precio_sin = precioSin;
        l.valor_promo = promo;
        l.cantidad = cantidad;
        l.id_color = idColor;
        l.id_talla = idColor.equals("0") ? "0" : "5";
        l.talla = idColor.equals("0") ? "-" : "3,5 g";
        l.colores = idColor.equals("0") ? "0" : "3";
        l.colorr = c[0];
        l.colorg = c[1];
        l.colorb = c[2];
        return l;
    }

    /** The row the list shows at a position, bound by the cart's adapter. */
    private static View fila(ListView lista, int pos) {
        // Passing no convertView makes the adapter build and bind a fresh row, so the row exists
        // whether or not the list has laid it out.
        return lista.getAdapter().getView(pos, null, lista);
    }

    private static int posicion(GridView grid, String nombre) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ProductosVO) grid.getAdapter().getItem(i)).nombre.equals(nombre)) {
                return i;
            }
        }
        // An absent product fails with its name as the message.
        throw new AssertionError(nombre);
    }

    private static void assertTotal(Activity carrito, String total, String cantidad) {
        assertEquals(total, ((TextView) carrito.findViewById(R.id.textView2)).getText().toString());
        assertEquals(cantidad, ((TextView) carrito.findViewById(R.id.cantidad)).getText().toString());
    }
}
