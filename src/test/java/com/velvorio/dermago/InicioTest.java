/*
 * Exercises the home catalogue screen from launch: its first page of 20 and further paging, pull
 * to refresh, search, likes for guests and signed-in users, the quick-add panel, the cart bar, the
 * messages button and the side menu. Each test starts the app with arrancar and waits for the grid
 * through grilla. The cart is checked through Singleton's live list, which quick add writes to.
 * Sign-in happens on Tu_cuenta, and onResume is then called on the home screen so it uses the new
 * user. Private helpers read the drawer entries, a cart line's fields, and the store's copy of a
 * product through direct HTTP calls.
 */
package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorio.dermago.Class.Carrito;
import com.velvorio.dermago.Class.Categorias;
import com.velvorio.dermago.Class.Cuenta;
import com.velvorio.dermago.Class.Favoritos;
import com.velvorio.dermago.Class.Inicio_Cat;
import com.velvorio.dermago.Class.Notificaciones;
import com.velvorio.dermago.Class.Tu_cuenta;
import com.velvorio.dermago.Class.historialNuevo;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.HorizontalListView;
import com.velvorio.dermago.Utils.MenuVO;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 7: the home catalogue (Inicio) from the launcher, against the store stand-in. */
public class InicioTest extends TiendaTestBase {

    @Test
    public void unUsuarioNuevoBuscaLeGustaAgregaYVaAlCarrito() throws Exception {
        Activity inicio = arrancar();
        // The grid is ready with 20 products and at least three laid-out rows.
        GridView grid = grilla(inicio);
        // Newest first: the third is "Base mineral en polvo", $58,900 with 20% off.
        ProductosVO base = (ProductosVO) grid.getAdapter().getItem(2);
        assertEquals("Base mineral en polvo", base.nombre);
        // The row shows an empty text, the list price, the promotion price 58,900 less 20% =
        // 47,120, and the add label.
        assertEquals(Arrays.asList("", "$58,900", "$47,120", "Agregar"), textos(grid.getChildAt(2)));
        ImageView foto = grid.getChildAt(0).findViewById(R.id.imageView16);
        // The image counts as loaded once its drawable is Picasso's drawable class rather than a
        // placeholder.
        esperar(() -> foto.getDrawable() != null && foto.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        EditText buscar = inicio.findViewById(R.id.editText);
        // The search icon with an empty box shows a message and starts no activity.
        inicio.findViewById(R.id.imageView5).performClick();
        assertEquals("Escribe lo que quieres buscar.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(inicio).getNextStartedActivity());
        buscar.setText("labial");
        // The keyboard's search action starts Inicio_Cat with the query in "nombre" and "buscar"
        // in "detalle".
        buscar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent busqueda = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Inicio_Cat.class.getName(), busqueda.getComponent().getClassName());
        assertEquals("labial", busqueda.getStringExtra("nombre"));
        assertEquals("buscar", busqueda.getStringExtra("detalle"));

        // A guest's heart leads to Tu_cuenta; after signing in, the heart likes in the store.
        grid.getChildAt(2).findViewById(R.id.button2).performClick();
        // A guest's heart starts Tu_cuenta instead of liking.
        Activity tuCuenta = abrir(shadowOf(inicio).getNextStartedActivity());
        assertTrue(tuCuenta instanceof Tu_cuenta);
        iniciarSesion(tuCuenta, "ana@correo.example", "clave123");
        // Resuming the home screen makes it use the user who just signed in.
        new Instrumentation().callActivityOnResume(inicio);
        grid.getChildAt(2).findViewById(R.id.button2).performClick();
        // megusta turns "1" only after the store answers, hence the wait; the like count goes to
        // "1".
        esperar(() -> "1".equals(base.megusta));
        assertEquals("1", base.likes);
        // The store's own listing for user "1" agrees with the screen.
        assertEquals("1", enTienda("1", base.id).getString("megusta"));

        // Quick add: pick the size, + twice; the cart bar shows units and the promotion total.
        grid.getChildAt(2).findViewById(R.id.button3).performClick();
        HorizontalListView tallas = inicio.findViewById(R.id.listView3);
        // This product has a single size, shown as "10 g".
        esperar(() -> tallas.getChildCount() == 1);
        assertEquals(Arrays.asList("10 g"), textos(tallas));
        tallas.performItemClick(tallas.getChildAt(0), 0, 0);
        inicio.findViewById(R.id.button13).performClick();
        // Two taps on + set the panel's quantity to 2.
        inicio.findViewById(R.id.button13).performClick();
        assertEquals("2", texto(inicio, R.id.textView47));
        inicio.findViewById(R.id.cerrar).performClick();
        // Closing the panel updates the bar: 2 units at 2 × 47,120 = 94,240.
        assertEquals(Arrays.asList("Carrito", "2", "$94,240", "Ver"), textos(inicio.findViewById(R.id.relativeLayout3)));
        // The bar's button opens Carrito.
        assertTrue(abrirCon(inicio, inicio.findViewById(R.id.button)) instanceof Carrito);

        // The signed-in user's two welcome messages show the messages button, which opens Notificaciones.
        esperar(() -> "2".equals(Singleton.getInstance().getCantidad_notificacion()));
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.Button2).getVisibility());
        assertTrue(abrirCon(inicio, inicio.findViewById(R.id.Button2)) instanceof Notificaciones);

        // The side menu's web and social icons open the store's links.
        inicio.findViewById(R.id.imageView17).performClick();
        // The web and social icons start view intents with the store's links.
        inicio.findViewById(R.id.btn_web).performClick();
        assertEquals("https://www.tienda.example/", shadowOf(inicio).getNextStartedActivity().getDataString());
        inicio.findViewById(R.id.btn_ins).performClick();
        assertEquals("https://www.instagram.com/tienda.oficial/", shadowOf(inicio).getNextStartedActivity().getDataString());
    }

    @Test
    public void paginasDe20AlFinalRecargaDesdeLaPrimeraYOtraVezAlVolver() {
        Activity inicio = arrancar();
        GridView grid = grilla(inicio);
        // Selecting row 19, the last of the first page, asks for the next page, which adds 4
        // products for 24.
        grid.setSelection(19);
        esperar(() -> grid.getAdapter().getCount() == 24);
        assertEquals("Primer matificante", ((ProductosVO) grid.getAdapter().getItem(0)).nombre);
        assertEquals("Gel limpiador suave", ((ProductosVO) grid.getAdapter().getItem(23)).nombre);
        // A short page ends the paging.
        grid.setSelection(23);
        pausa();
        assertEquals(24, grid.getAdapter().getCount());
        // Singleton's cambio_pag_home stays at 20, the offset of the second page.
        assertEquals(20, Singleton.getInstance().getCambio_pag_home());

        // Pull to refresh asks page 0 again: back at the top, nothing doubled.
        View swipe = inicio.findViewById(R.id.swipe_container);
        grid.setSelection(0);
        // Pull to refresh only starts from the top of the grid.
        esperar(() -> grid.getFirstVisiblePosition() == 0);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y 50 down to y 800, with events 10 ms apart, is enough to trigger
        // SwipeRefreshLayout.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 800, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(((android.support.v4.widget.SwipeRefreshLayout) swipe).isRefreshing());
        esperar(() -> !((android.support.v4.widget.SwipeRefreshLayout) swipe).isRefreshing());
        pausa();
        // After the refresh answers, the count is still 24, so the products are not added a second
        // time.
        assertEquals(24, grid.getAdapter().getCount());

        // Inicio again through the side menus (Categorías, then Inicio): paging starts over at 20.
        Activity categorias = abrir(menu(inicio, 2));
        assertTrue(categorias instanceof Categorias);
        ListView menuCat = categorias.findViewById(R.id.left_drawer);
        esperar(() -> menuCat.getChildCount() > 1);
        menuCat.performItemClick(menuCat.getChildAt(1), 1, 1);
        Activity otra = abrir(shadowOf(categorias).getNextStartedActivity());
        GridView grid2 = grilla(otra);
        grid2.setSelection(19);
        // The new home screen pages from offset 20 again, reaching 24.
        esperar(() -> grid2.getAdapter().getCount() == 24);
    }

    @Test
    public void trasPaginarUnaBusquedaLaPaginaSiguienteDeInicioNoSeSaltaProductos() {
        Activity inicio = arrancar();
        GridView grid = grilla(inicio);
        ((EditText) inicio.findViewById(R.id.editText)).setText("u");
        Activity busqueda = abrirCon(inicio, inicio.findViewById(R.id.imageView5));
        GridView resultados = busqueda.findViewById(R.id.gridViewCustom);
        esperar(() -> resultados.getAdapter().getCount() == 20 && resultados.getChildCount() > 0);
        resultados.setSelection(19);
        esperar(() -> resultados.getAdapter().getCount() == 21);
        // Back home: its second page is the products after the 20 shown.
        busqueda.finish();
        new Instrumentation().callActivityOnResume(inicio);
        grid.setSelection(19);
        esperar(() -> grid.getAdapter().getCount() == 24);
        assertEquals("Gel limpiador suave", ((ProductosVO) grid.getAdapter().getItem(23)).nombre);
    }

    @Test
    public void unaTallaSinColoresNoTomaElColorDeLaTallaAnterior() {
        Activity inicio = arrancar();
        GridView grid = grilla(inicio);
        // carrito is the live list, so later size checks see each add.
        List<CarritoVO> carrito = Singleton.getInstance().getCarrito_productos();
        // Aceite seco corporal: 100 ml in one colour, 200 ml without colours.
        grid.setSelection(10);
        // Row 10 must be on screen; its child index is taken relative to the first visible
        // position.
        esperar(() -> 10 >= grid.getFirstVisiblePosition() && 10 <= grid.getLastVisiblePosition());
        primeraTalla(inicio, grid.getChildAt(10 - grid.getFirstVisiblePosition()).findViewById(R.id.button3));
        inicio.findViewById(R.id.button13).performClick();
        HorizontalListView tallas = inicio.findViewById(R.id.listView3);
        esperar(() -> tallas.getChildCount() == 2);
        // The second size, which has no colours, is picked before +.
        tallas.performItemClick(tallas.getChildAt(1), 1, 1);
        inicio.findViewById(R.id.button13).performClick();
        assertEquals(1, carrito.size());
        // The cart ends with a single line: size id 3, colour id 7, one unit at 52900; no line is
        // made with the second size and the first size's colour.
        assertEquals(Arrays.asList("3", "7", "1", "52900"), linea(carrito.get(0)));
    }

    @Test
    public void lasCantidadesSeSumanEnUnaLineaPorProductoTallaYColorConElPrecioDePromocion() {
        Activity inicio = arrancar();
        GridView grid = grilla(inicio);
        List<CarritoVO> carrito = Singleton.getInstance().getCarrito_productos();
        HorizontalListView tallas = inicio.findViewById(R.id.listView3), colores = inicio.findViewById(R.id.listView2);

        grid.getChildAt(2).findViewById(R.id.button3).performClick();
        esperar(() -> tallas.getChildCount() == 1 && colores.getChildCount() == 2);
        inicio.findViewById(R.id.button13).performClick();
        // With one size and two colours offered, + before choosing a size shows this message and
        // adds nothing.
        assertEquals("Escoge una talla y un color.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, carrito.size());
        tallas.performItemClick(tallas.getChildAt(0), 0, 0);
        esperar(() -> colores.getChildCount() == 2);
        inicio.findViewById(R.id.button13).performClick();
        inicio.findViewById(R.id.button13).performClick();
        inicio.findViewById(R.id.button14).performClick();
        // + + − leaves 1 unit in the panel.
        assertEquals("1", texto(inicio, R.id.textView47));
        // Tapping the second colour starts a separate line; the earlier line keeps colour id 5,
        // both at the promotion price 47120.
        colores.performItemClick(colores.getChildAt(1), 1, 1);
        inicio.findViewById(R.id.button13).performClick();
        inicio.findViewById(R.id.cerrar).performClick();
        assertEquals(2, carrito.size());
        assertEquals(Arrays.asList("6", "5", "1", "47120"), linea(carrito.get(0)));
        assertEquals(Arrays.asList("6", "6", "1", "47120"), linea(carrito.get(1)));

        // The same product, size and colour again goes on its line, counting on from it.
        grid.getChildAt(2).findViewById(R.id.button3).performClick();
        esperar(() -> tallas.getChildCount() == 1);
        tallas.performItemClick(tallas.getChildAt(0), 0, 0);
        esperar(() -> colores.getChildCount() == 2);
        inicio.findViewById(R.id.button13).performClick();
        // Adding the same size and colour again counts on from the existing line, so the panel
        // shows 2.
        assertEquals("2", texto(inicio, R.id.textView47));
        inicio.findViewById(R.id.cerrar).performClick();
        // Without sizes and colours the add button puts one unit straight in; its promotion is off.
        grid.getChildAt(0).findViewById(R.id.button3).performClick();
        // A product without sizes or colours adds one unit per tap at its full price 49900.
        grid.getChildAt(0).findViewById(R.id.button3).performClick();
        assertEquals(3, carrito.size());
        assertEquals(Arrays.asList("6", "5", "2", "47120"), linea(carrito.get(0)));
        assertEquals(Arrays.asList("0", "0", "2", "49900"), linea(carrito.get(2)));
        // 2 × 47,120 + 47,120 + 2 × 49,900 = 241,160, over 2 + 1 + 2 = 5 units.
        assertEquals(Arrays.asList("Carrito", "5", "$241,160", "Ver"), textos(inicio.findViewById(R.id.relativeLayout3)));

        // Down to zero removes the line.
        grid.getChildAt(2).findViewById(R.id.button3).performClick();
        esperar(() -> tallas.getChildCount() == 1);
        tallas.performItemClick(tallas.getChildAt(0), 0, 0);
        esperar(() -> colores.getChildCount() == 2);
        colores.performItemClick(colores.getChildAt(1), 1, 1);
        // One − takes the colour id 6 line from 1 unit to 0, which removes it.
        inicio.findViewById(R.id.button14).performClick();
        inicio.findViewById(R.id.cerrar).performClick();
        assertEquals(2, carrito.size());
        // 241,160 − 47,120 = 194,040, over 4 units.
        assertEquals(Arrays.asList("Carrito", "4", "$194,040", "Ver"), textos(inicio.findViewById(R.id.relativeLayout3)));
    }

    @Test
    public void elInvitadoVeMenosMenuYVaATuCuentaYElUsuarioVeTodoYDesmarcaSuMeGusta() throws Exception {
        Activity inicio = arrancar();
        GridView grid = grilla(inicio);
        ListView menu = inicio.findViewById(R.id.left_drawer);
        // A guest's drawer has three entries after its header.
        assertEquals(Arrays.asList("Inicio", "Categorías", "Llamar a la tienda"), entradas(menu));
        // Row 2 starts Categorias, and row 3 starts a dial intent with the store's number.
        assertEquals(Categorias.class.getName(), menu(inicio, 2).getComponent().getClassName());
        assertEquals("tel:6015550123", menu(inicio, 3).getDataString());
        // The guest's messages button is there and asks to sign in first.
        esperar(() -> !"-".equals(Singleton.getInstance().getCantidad_notificacion()));
        View mensajes = inicio.findViewById(R.id.Button2);
        assertEquals(View.VISIBLE, mensajes.getVisibility());
        Activity tuCuenta = abrirCon(inicio, mensajes);
        assertTrue(tuCuenta instanceof Tu_cuenta);
        // The messages button tells Tu_cuenta where it came from through the "actividad" extra.
        assertEquals("not", tuCuenta.getIntent().getStringExtra("actividad"));
        iniciarSesion(tuCuenta, "ana@correo.example", "clave123");
        new Instrumentation().callActivityOnResume(inicio);
        assertEquals(Arrays.asList("Inicio", "Categorías", "Mi cuenta", "Historial de pedidos", "Mis favoritos",
                "Llamar a la tienda"), entradas(menu));
        Class<?>[] pantallas = {Categorias.class, Cuenta.class, historialNuevo.class, Favoritos.class};
        for (int i = 0; i < pantallas.length; i++)
            assertEquals(pantallas[i].getName(), menu(inicio, i + 2).getComponent().getClassName());
        assertEquals("tel:6015550123", menu(inicio, 6).getDataString());

        // Ana liked it earlier (through the store); the grid was loaded as a guest, so reload it.
        ProductosVO primero = (ProductosVO) grid.getAdapter().getItem(0);
        // The like is made straight through the store for user "1", so the loaded grid does not
        // show it yet.
        assertEquals("1", new JSONObject(leer("clientes/likes_x_Producto/" + primero.id + "/1")).getString("respuesta"));
        Activity otra = arrancar();
        GridView grid2 = grilla(otra);
        ProductosVO suyo = (ProductosVO) grid2.getAdapter().getItem(0);
        // A fresh launch loads the grid as the signed-in user and shows the like and the count.
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(suyo.megusta, suyo.likes));
        grid2.getChildAt(0).findViewById(R.id.button2).performClick();
        // Tapping the heart again unlikes: megusta and likes both drop to "0" on screen and at the
        // store.
        esperar(() -> "0".equals(suyo.megusta));
        assertEquals("0", suyo.likes);
        assertEquals("0", enTienda("1", suyo.id).getString("megusta"));
    }

    private static GridView grilla(Activity inicio) {
        GridView grid = inicio.findViewById(R.id.gridViewCustom);
        // Tests reach for getChildAt(2), so at least three laid-out rows are required besides the
        // full page of 20.
        esperar(() -> grid.getAdapter().getCount() == 20 && grid.getChildCount() > 2);
        return grid;
    }

    /** Taps a side-menu row (0 is the header), scrolled into view, and gives what it started. */
    private static Intent menu(Activity inicio, int posicion) {
        ListView menu = inicio.findViewById(R.id.left_drawer);
        // setSelection scrolls the row into view; the child index is its position minus the first
        // visible one.
        menu.setSelection(posicion);
        esperar(() -> menu.getFirstVisiblePosition() <= posicion && posicion <= menu.getLastVisiblePosition());
        menu.performItemClick(menu.getChildAt(posicion - menu.getFirstVisiblePosition()), posicion, posicion);
        // Returns the intent that the tap started, as recorded by the shadow.
        return shadowOf(inicio).getNextStartedActivity();
    }

    private static List<String> entradas(ListView menu) {
        List<String> l = new ArrayList<>();
        // Header views are skipped, so the list holds only the MenuVO labels.
        for (int i = menu.getHeaderViewsCount(); i < menu.getCount(); i++)
            l.add(((MenuVO) menu.getItemAtPosition(i)).item_menu);
        return l;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> linea(CarritoVO c) {
        // Order: size id, colour id, quantity, unit price, all as strings.
        return Arrays.asList(c.id_talla, c.id_color, c.cantidad, c.precio);
    }

    /** Lets the looper run for a moment of real time, for answers that should not change anything. */
    private static void pausa() {
        // esperar is only satisfied after a second of wall-clock time, so replies that should
        // change nothing get time to arrive.
        long fin = System.currentTimeMillis() + 1000;
        esperar(() -> System.currentTimeMillis() > fin);
    }

    private static String leer(String ruta) throws Exception {
        return pedirATienda("v3/" + ruta);
    }

    /** The product as the store lists it for a user. */
    private static JSONObject enTienda(String uid, String id) throws Exception {
        // Reads page 0 of the store's product list for the user and returns the product with the
        // matching id.
        JSONArray l = new JSONObject(leer("clientes/listarProductoporcliente/1/" + uid + "/0")).getJSONArray("result_object");
        for (int i = 0; i < l.length(); i++)
            if (l.getJSONObject(i).getString("id").equals(id))
                return l.getJSONObject(i);
        // A missing product fails the test with its id as the message.
        throw new AssertionError(id);
    }
}
