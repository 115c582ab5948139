package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velvorio.dermago.Class.Inicio;
import com.velvorio.dermago.Class.Notificaciones;
import com.velvorio.dermago.Utils.Singleton;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages: the list from the stand-in, deleting a row through its swipe menu, the home count. */
public class NotificacionesTest extends TiendaTestBase {

    private static void tocar(ListView lista, int accion, long desde, float x, float y) {
        MotionEvent e = MotionEvent.obtain(desde, SystemClock.uptimeMillis(), accion, x, y, 0);
        lista.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the first row to the left, taps the item its menu shows and confirms the dialog. */
    private static void borrarPrimera(ListView lista) {
        View fila = lista.getChildAt(0);
        float x = lista.getWidth() - 20, y = fila.getTop() + fila.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tocar(lista, MotionEvent.ACTION_DOWN, t, x, y);
        tocar(lista, MotionEvent.ACTION_MOVE, t, x - 30, y);
        tocar(lista, MotionEvent.ACTION_MOVE, t, x - 200, y);
        tocar(lista, MotionEvent.ACTION_UP, t, x - 200, y);
        assertTrue(fila.getScrollX() > 0);
        t = SystemClock.uptimeMillis();
        tocar(lista, MotionEvent.ACTION_DOWN, t, lista.getWidth() - 40, y);
        tocar(lista, MotionEvent.ACTION_UP, t, lista.getWidth() - 40, y);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo != null && dialogo.isShowing());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private JSONArray mensajesEnLaTienda() throws Exception {
        return HistorialTest.http("usuarios/Vermensajes/" + Singleton.getInstance().getUid() + "/1/0").getJSONArray("result_object");
    }

    @Test
    public void losMensajesSeBorranDesdeElMenuDeslizableYElInicioLoSigue() throws Exception {
        Activity primera = arrancar();
        GridView grid = primera.findViewById(R.id.gridViewCustom);
        esperar(() -> grid.getChildCount() > 0);
        iniciarSesion(abrirCon(primera, grid.getChildAt(0).findViewById(R.id.button2)), "ana@correo.example", "clave123");
        Activity splash = abrir(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        esperar(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<Inicio> inicio = Robolectric.buildActivity(Inicio.class, shadowOf(splash).getNextStartedActivity()).setup();
        View boton = inicio.get().findViewById(R.id.Button2);
        esperar(() -> "2".equals(Singleton.getInstance().getCantidad_notificacion()) && boton.getVisibility() == View.VISIBLE);

        Activity mensajes = abrirCon(inicio.get(), boton);
        assertTrue(mensajes instanceof Notificaciones);
        ListView lista = mensajes.findViewById(R.id.listView);
        esperar(() -> lista.getAdapter() != null && lista.getChildCount() == 2);
        assertTrue(textos(lista).get(0).startsWith("Usa el cupón BIENVENIDA10"));
        inicio.pause();

        borrarPrimera(lista);
        esperar(() -> mensajes.getString(R.string.mensaje_eliminado).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("1", Singleton.getInstance().getCantidad_notificacion());
        assertEquals(1, mensajesEnLaTienda().length());
        assertTrue(mensajesEnLaTienda().getJSONObject(0).getString("mensaje").startsWith("Hola Ana Prueba"));

        esperar(() -> lista.getChildCount() == 1);
        borrarPrimera(lista);
        esperar(mensajes::isFinishing);
        assertEquals(0, mensajesEnLaTienda().length());

        inicio.resume();
        esperar(() -> "-".equals(Singleton.getInstance().getCantidad_notificacion()) && boton.getVisibility() == View.GONE);
    }
}
