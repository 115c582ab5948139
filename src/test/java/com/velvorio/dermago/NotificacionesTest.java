/*
 * Drives the message screen end to end under Robolectric. Each test signs the test user in and
 * restarts the app from its launch intent, which gives a home screen with a known message count,
 * then opens the message list from the home button. Rows are deleted with synthetic touch gestures
 * that swipe a row open and tap the action it uncovers. Results are checked in three places: the
 * list adapter, the count held in Singleton, and the store's own message listing fetched over
 * HTTP. Paging is checked by scrolling to the end of a 20-row first page and waiting for the 21st
 * row.
 */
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

    /**
     * Every event in a gesture gets the same down time, desde, so the list reads the events as one
     * gesture. Each event is recycled after dispatch, and the main looper is drained so that
     * whatever the event posted has run before the next event arrives.
     */
    private static void tocar(ListView lista, int accion, long desde, float x, float y) {
        MotionEvent e = MotionEvent.obtain(desde, SystemClock.uptimeMillis(), accion, x, y, 0);
        lista.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the first row to the left, taps the item its menu shows and confirms the dialog. */
    private static void borrarPrimera(ListView lista) {
        View fila = lista.getChildAt(0);
        // The touch starts 20 pixels from the right edge, at the vertical middle of the first row,
        // because the swipe moves left from there.
        float x = lista.getWidth() - 20, y = fila.getTop() + fila.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tocar(lista, MotionEvent.ACTION_DOWN, t, x, y);
        // The finger moves left in two steps, 30 pixels and then 200 pixels from the start, before
        // lifting. The row counts as open once its horizontal scroll is positive.
        tocar(lista, MotionEvent.ACTION_MOVE, t, x - 30, y);
        tocar(lista, MotionEvent.ACTION_MOVE, t, x - 200, y);
        tocar(lista, MotionEvent.ACTION_UP, t, x - 200, y);
        assertTrue(fila.getScrollX() > 0);
        t = SystemClock.uptimeMillis();
        // A new gesture taps 40 pixels from the right edge, on the menu item the open row
        // uncovered. It must raise a confirmation dialog, and that dialog's positive button
        // performs the delete.
        tocar(lista, MotionEvent.ACTION_DOWN, t, lista.getWidth() - 40, y);
        tocar(lista, MotionEvent.ACTION_UP, t, lista.getWidth() - 40, y);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo != null && dialogo.isShowing());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Asks the store directly for the signed-in user's messages, so the tests check server state
     * and not only what the screen shows.
     */
    private JSONArray mensajesEnLaTienda() throws Exception {
        return HistorialTest.http("usuarios/Vermensajes/" + Singleton.getInstance().getUid() + "/1/0").getJSONArray("result_object");
    }

    /** Ana signs in, then the app is started again: Inicio (kept to pause and resume it) with her two messages counted. */
    private static ActivityController<Inicio> inicioConAna() {
        HistorialTest.entrarComoAna();
        // The app is started through its launcher intent so the splash screen runs first. Inicio
        // is then built from the intent the splash screen started.
        Activity splash = abrir(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        esperar(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<Inicio> inicio = Robolectric.buildActivity(Inicio.class, shadowOf(splash).getNextStartedActivity()).setup();
        View boton = inicio.get().findViewById(R.id.Button2);
        // Waits until Singleton holds a count of "2" and the messages button is visible, so every
        // test starts from the same count.
        esperar(() -> "2".equals(Singleton.getInstance().getCantidad_notificacion()) && boton.getVisibility() == View.VISIBLE);
        return inicio;
    }

    @Test
    public void losMensajesSeBorranDesdeElMenuDeslizableYElInicioLoSigue() throws Exception {
        ActivityController<Inicio> inicio = inicioConAna();
        View boton = inicio.get().findViewById(R.id.Button2);

        Activity mensajes = abrirCon(inicio.get(), boton);
        assertTrue(mensajes instanceof Notificaciones);
        ListView lista = mensajes.findViewById(R.id.listView);
        esperar(() -> lista.getAdapter() != null && lista.getChildCount() == 2);
        // The first row is the coupon message. The greeting is the other message.
        assertTrue(textos(lista).get(0).startsWith("Usa el cupón BIENVENIDA10"));
        // Home is paused here and resumed at the end, so the resume has to re-read the count after
        // the deletions.
        inicio.pause();

        borrarPrimera(lista);
        // The toast marks the delete as finished. After it, the adapter, the Singleton count and
        // the store each hold one message.
        esperar(() -> mensajes.getString(R.string.mensaje_eliminado).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("1", Singleton.getInstance().getCantidad_notificacion());
        assertEquals(1, mensajesEnLaTienda().length());
        assertTrue(mensajesEnLaTienda().getJSONObject(0).getString("mensaje").startsWith("Hola Ana Prueba"));

        // Waits for the one remaining row to be laid out, because borrarPrimera reads
        // getChildAt(0).
        esperar(() -> lista.getChildCount() == 1);
        borrarPrimera(lista);
        // Deleting the last message closes the screen.
        esperar(mensajes::isFinishing);
        assertEquals(0, mensajesEnLaTienda().length());

        inicio.resume();
        // After the resume the count reads "-" and the button is hidden, which is how home shows
        // an empty inbox.
        esperar(() -> "-".equals(Singleton.getInstance().getCantidad_notificacion()) && boton.getVisibility() == View.GONE);
    }

    @Test
    public void sinMensajesLaVistaVaciaYConVeintiunoDosPaginasEnCadaVisita() throws Exception {
        ActivityController<Inicio> inicio = inicioConAna();
        View boton = inicio.get().findViewById(R.id.Button2);
        // deleted elsewhere after the home screen counted them
        JSONArray antes = mensajesEnLaTienda();
        // Each message is deleted on the store by its id. Home still shows the old count, but the
        // list will come back empty.
        for (int i = 0; i < antes.length(); i++)
            HistorialTest.http("usuarios/borrar_mensajes_x_usuario/" + antes.getJSONObject(i).getString("id"));
        Activity vacio = abrirCon(inicio.get(), boton);
        // The empty view shows, and both the list container and the progress view stay hidden.
        esperar(() -> vacio.findViewById(R.id.no_hay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, vacio.findViewById(R.id.fondo_listado).getVisibility());
        assertEquals(View.GONE, vacio.findViewById(R.id.fondo_progress).getVisibility());

        // each order leaves a message
        String uid = Singleton.getInstance().getUid(), dir = HistorialTest.direccion(uid);
        // 21 orders make 21 messages, one more than the 20 rows the first page holds.
        for (int i = 0; i < 21; i++)
            HistorialTest.pedido(uid, dir, "1", "1", "0", "[{\"id\":\"1\",\"cantidad\":\"1\",\"id_color\":\"0\",\"id_talla\":\"0\"}]");
        // The second visit checks that reopening the screen starts from page one again and loads
        // the second page again.
        for (int visita = 0; visita < 2; visita++) {
            ListView lista = abrirCon(inicio.get(), boton).findViewById(R.id.listView);
            esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 20 && lista.getChildCount() > 0);
            // Row 19 is the last row of the first page. Selecting it scrolls to the end and makes
            // the list ask for the next page, whose single row is the message of order No. 1.
            lista.setSelection(19);
            esperar(() -> lista.getAdapter().getCount() == 21);
            assertTrue(((com.velvorio.dermago.Utils.NotificacionesVO) lista.getAdapter().getItem(20)).mensaje.startsWith("Recibimos tu pedido No. 1 "));
        }
    }

    @Test
    public void trasBorrarUnaFilaDeLaPrimeraPaginaLaSegundaLlegaSinSaltarNinguna() throws Exception {
        ActivityController<Inicio> inicio = inicioConAna();
        // her two messages and one per order: 21, the oldest her greeting
        String uid = Singleton.getInstance().getUid(), dir = HistorialTest.direccion(uid);
        for (int i = 0; i < 19; i++)
            HistorialTest.pedido(uid, dir, "1", "1", "0", "[{\"id\":\"1\",\"cantidad\":\"1\",\"id_color\":\"0\",\"id_talla\":\"0\"}]");
        Activity mensajes = abrirCon(inicio.get(), inicio.get().findViewById(R.id.Button2));
        ListView lista = mensajes.findViewById(R.id.listView);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 20 && lista.getChildCount() > 0);
        // After one of the first page's 20 rows is deleted, 19 rows remain loaded and 20 remain on
        // the store. The next page must bring only the greeting, which brings the list back to 20
        // rows.
        borrarPrimera(lista);
        esperar(() -> mensajes.getString(R.string.mensaje_eliminado).equals(ShadowToast.getTextOfLatestToast()));
        // Position 18 is now the last loaded row, so selecting it asks for the next page.
        lista.setSelection(18);
        esperar(() -> lista.getAdapter().getCount() == 20);
        assertTrue(((com.velvorio.dermago.Utils.NotificacionesVO) lista.getAdapter().getItem(19)).mensaje.startsWith("Hola Ana Prueba"));
    }
}
