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
import android.widget.AdapterView;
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
        grid.setSelection(pos);
        esperar(() -> pos >= grid.getFirstVisiblePosition() && pos <= grid.getLastVisiblePosition());
        grid.getChildAt(pos - grid.getFirstVisiblePosition()).findViewById(R.id.button3).performClick();
        esperar(() -> inicio.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
        AdapterView<?> tallas = inicio.findViewById(R.id.listView3);
        esperar(() -> tallas.getChildCount() > 0);
        tallas.performItemClick(tallas.getChildAt(0), 0, 0);
        inicio.findViewById(R.id.button13).performClick();
        inicio.findViewById(R.id.cerrar).performClick();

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
        assertEquals(null, shadowOf(carrito).getNextStartedActivity());

        lista.getChildAt(0).findViewById(R.id.button14).performClick();
        esperar(() -> "2".equals(((TextView) lista.getChildAt(0).findViewById(R.id.textView47)).getText().toString()));
        assertTotal(carrito, "$37,230", "2");

        // a guest goes to Tu_cuenta first, signs in and goes on to Solicitar_pedido
        Activity cuenta = abrirCon(carrito, carrito.findViewById(R.id.button));
        assertTrue(cuenta instanceof Tu_cuenta);
        assertEquals("sol_ped", cuenta.getIntent().getStringExtra("actividad"));
        iniciarSesion(cuenta, "ana@correo.example", "clave123");
        assertEquals(Solicitar_pedido.class.getName(), shadowOf(cuenta).getNextStartedActivity().getComponent().getClassName());

        // leaving the cart and coming back keeps it; signed in, pay goes straight on
        carrito.finish();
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

    private static int posicion(GridView grid, String nombre) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ProductosVO) grid.getAdapter().getItem(i)).nombre.equals(nombre)) {
                return i;
            }
        }
        throw new AssertionError(nombre);
    }

    private static void assertTotal(Activity carrito, String total, String cantidad) {
        assertEquals(total, ((TextView) carrito.findViewById(R.id.textView2)).getText().toString());
        assertEquals(cantidad, ((TextView) carrito.findViewById(R.id.cantidad)).getText().toString());
    }
}
