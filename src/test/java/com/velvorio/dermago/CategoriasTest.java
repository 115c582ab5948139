/*
 * Walks the category screens and the search results through real taps against ServidorTienda.
 * tocar taps a list row and opens the screen that tap started, and buscarDesdeInicio does the same
 * for the search key of the home box. Grid contents are compared by product name through nombres,
 * and search results through assertTodosConTexto, which also rejects a product seen twice across
 * pages.
 */
package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorio.dermago.Class.Carrito;
import com.velvorio.dermago.Class.Categorias;
import com.velvorio.dermago.Class.Detalle_Producto;
import com.velvorio.dermago.Class.Inicio_Cat;
import com.velvorio.dermago.Class.SubCategorias;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.Singleton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Categories from the home screen's side menu: Categorias -> SubCategorias -> Inicio_Cat, and
 * Inicio_Cat as the search results of the home search box, against the store stand-in.
 */
public class CategoriasTest extends TiendaTestBase {

    @Test
    public void delMenuLateralALosProductosDeUnaSubcategoriaYAlCarrito() throws Exception {
        Activity inicio = arrancar();
        // Row 2 of the home side menu opens Categorias.
        Activity categorias = tocar(inicio, inicio.findViewById(R.id.left_drawer), 2);
        assertTrue(categorias instanceof Categorias);
        ListView padres = categorias.findViewById(R.id.listView);
        // Waiting for the child count as well makes sure all four rows are laid out before their
        // texts are read.
        esperar(() -> padres.getAdapter() != null && padres.getAdapter().getCount() == 4 && padres.getChildCount() == 4);
        assertEquals(Arrays.asList("Cuidado facial", "3 subcategorías", "Cuidado corporal", "2 subcategorías",
                "Maquillaje", "3 subcategorías", "Accesorios", "0 subcategorías"), textos(padres));

        // The guest menu's call row dials the store; the web link in the menu opens the shop's site.
        ListView menu = categorias.findViewById(R.id.left_drawer);
        // performItemClick takes the row view, its position and its id, and here both position and
        // id are 3.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        Intent llamar = shadowOf(categorias).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, llamar.getAction());
        assertEquals("tel:6015550123", llamar.getDataString());
        categorias.findViewById(R.id.btn_web).performClick();
        assertEquals("https://www.shop.example/", shadowOf(categorias).getNextStartedActivity().getDataString());

        Activity sub = tocar(categorias, padres, 0);
        assertTrue(sub instanceof SubCategorias);
        ListView hijas = sub.findViewById(R.id.listView);
        esperar(() -> hijas.getAdapter() != null && hijas.getChildCount() == 3);
        assertEquals(Arrays.asList("Limpiadores", "3 productos", "Hidratantes", "4 productos", "Protección solar", "3 productos"),
                textos(hijas));
        // The loading overlay fondo_progress must be gone once the subcategories are in.
        assertEquals(View.GONE, sub.findViewById(R.id.fondo_progress).getVisibility());

        Activity cat = tocar(sub, hijas, 2);
        assertTrue(cat instanceof Inicio_Cat);
        GridView grid = cat.findViewById(R.id.gridViewCustom);
        esperar(() -> grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3);
        // relativeLayout7 shows the subcategory's name first. From a subcategory it is shown and
        // relativeLayout2 is hidden, the reverse of a search result screen.
        assertEquals("Protección solar", textos(cat.findViewById(R.id.relativeLayout7)).get(0));
        assertEquals(View.GONE, cat.findViewById(R.id.relativeLayout2).getVisibility());
        assertEquals(Arrays.asList("Bruma solar FPS 30", "Protector solar toque seco", "Protector solar FPS 50"), nombres(grid));
        // Texts 1 to 3 of the second cell are the full price, the promotional price and the
        // Agregar label; 63900 less 15% is 54315.
        assertEquals(Arrays.asList("$63,900", "$54,315", "Agregar"), textos(grid.getChildAt(1)).subList(1, 4));

        // Quick add of a product without sizes, then 2 units of a size and colour of one with them.
        View barra = cat.findViewById(R.id.relativeLayout3);
        grid.getChildAt(0).findViewById(R.id.button3).performClick();
        assertEquals(View.VISIBLE, barra.getVisibility());
        // One unit at 45900 is already in the bar.
        assertEquals(Arrays.asList("Carrito", "1", "$45,900", "Ver"), textos(barra));
        grid.getChildAt(2).findViewById(R.id.button3).performClick();
        AdapterView<?> tallas = cat.findViewById(R.id.listView3);
        AdapterView<?> colores = cat.findViewById(R.id.listView2);
        // A product with sizes opens the quick-add panel instead, with one size and two colours.
        esperar(() -> tallas.getChildCount() == 1 && colores.getChildCount() == 2);
        assertEquals(Arrays.asList("50 ml"), textos(tallas));
        tallas.performItemClick(tallas.getChildAt(0), 0, 0);
        colores.performItemClick(colores.getChildAt(1), 1, 1);
        cat.findViewById(R.id.button13).performClick();
        cat.findViewById(R.id.button13).performClick();
        // Two + taps at 59900 add 119800 to 45900, giving a total of 165700 over 3 units.
        assertEquals(Arrays.asList("Carrito", "3", "$165,700", "Ver"), textos(barra));
        List<CarritoVO> carro = Singleton.getInstance().getCarrito_productos();
        assertEquals(2, carro.size());
        // The first line has size id "0", as for a product without sizes.
        assertEquals(Arrays.asList("10", "0", "1", "45900"), Arrays.asList(carro.get(0).id_producto, carro.get(0).id_talla, carro.get(0).cantidad, carro.get(0).precio));
        assertEquals(Arrays.asList("8", "2", "1", "2", "59900"), Arrays.asList(carro.get(1).id_producto, carro.get(1).id_talla, carro.get(1).id_color, carro.get(1).cantidad, carro.get(1).precio));
        cat.findViewById(R.id.cerrar).performClick();

        // A guest's like goes to Tu_cuenta; signed in, the like is stored by the store.
        Activity cuenta = abrirCon(cat, grid.getChildAt(0).findViewById(R.id.button2));
        iniciarSesion(cuenta, "ana@correo.example", "clave123");
        grid.getChildAt(0).findViewById(R.id.button2).performClick();
        // The like only counts once the grid's product data shows megusta "1"; the store's wish
        // list must then hold product 10 alone.
        esperar(() -> "1".equals(((ProductosVO) grid.getAdapter().getItem(0)).megusta));
        JSONObject deseos = tienda("clientes/lista_deseos/1/1/0");
        assertEquals(1, deseos.getJSONArray("data").length());
        assertEquals("10", deseos.getJSONArray("data").getJSONObject(0).getString("id"));

        // A tap on a cell's image opens Detalle_Producto for that product.
        Activity detalle = abrirCon(cat, grid.getChildAt(0).findViewById(R.id.imageView16));
        assertTrue(detalle instanceof Detalle_Producto);
        assertTrue(textos(detalle.getWindow().getDecorView()).contains("Bruma solar FPS 30"));
        // The screen's own button opens the cart.
        cat.findViewById(R.id.button).performClick();
        assertEquals(Carrito.class.getName(), shadowOf(cat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laBusquedaPaginaYOtraBusquedaEnSuCajaEmpiezaDeNuevoConSuPalabra() {
        Activity cat = buscarDesdeInicio("u");
        assertEquals(View.VISIBLE, cat.findViewById(R.id.relativeLayout2).getVisibility());
        assertEquals(View.GONE, cat.findViewById(R.id.relativeLayout7).getVisibility());
        GridView grid = cat.findViewById(R.id.gridViewCustom);
        esperar(() -> grid.getAdapter().getCount() == 20 && grid.getChildCount() > 0);
        // Selecting the last of 20 rows scrolls to the end of the grid, which must load the next
        // page; this word matches 21 products, so one more arrives.
        grid.setSelection(19);
        esperar(() -> grid.getAdapter().getCount() == 21);
        assertTodosConTexto(grid, "u");

        EditText caja = cat.findViewById(R.id.editText);
        caja.setText("s");
        // imageView5 runs the search typed in the results box. The new word must replace the list
        // rather than append to it, which assertTodosConTexto checks by matching every item
        // against "s".
        cat.findViewById(R.id.imageView5).performClick();
        esperar(() -> grid.getAdapter().getCount() == 20);
        assertTodosConTexto(grid, "s");
        grid.setSelection(19);
        // Paging the new search adds 2 more, 22 in all, all still matching "s" and none repeated.
        esperar(() -> grid.getAdapter().getCount() == 22);
        assertTodosConTexto(grid, "s");
    }

    @Test
    public void lasRespuestasVaciasDejanLaListaVaciaSinCargandoYLaBusquedaLoDice() {
        Activity inicio = arrancar();
        Activity busqueda = buscarDesdeInicio(inicio, "zzz");
        // An empty answer must show a dialog, leave the grid empty and hide the loading overlay.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No encontramos productos para tu búsqueda.", mensaje());
        assertEquals(0, ((GridView) busqueda.findViewById(R.id.gridViewCustom)).getAdapter().getCount());
        assertEquals(View.GONE, busqueda.findViewById(R.id.fondo_progress).getVisibility());
        // Clears the last dialog so that mensaje reads the new one and not the earlier message
        // again.
        ShadowAlertDialog.reset();
        ((EditText) busqueda.findViewById(R.id.editText)).setText("");
        busqueda.findViewById(R.id.imageView5).performClick();
        // An empty box gets its own message.
        assertEquals("Escribe lo que quieres buscar.", mensaje());

        Activity categorias = tocar(inicio, inicio.findViewById(R.id.left_drawer), 2);
        ListView padres = categorias.findViewById(R.id.listView);
        esperar(() -> padres.getChildCount() == 4);
        // A category without subcategories, then a subcategory without products.
        Activity sub = tocar(categorias, padres, 3);
        esperar(() -> sub.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) sub.findViewById(R.id.listView)).getCount());
        Activity maquillaje = tocar(categorias, padres, 2);
        ListView hijas = maquillaje.findViewById(R.id.listView);
        esperar(() -> hijas.getChildCount() == 3);
        // Row 2 of Maquillaje, Brochas, lists 0 products, and opening it gives an empty grid with
        // no overlay left.
        assertEquals(Arrays.asList("Brochas", "0 productos"), textos(hijas.getChildAt(2)));
        Activity cat = tocar(maquillaje, hijas, 2);
        esperar(() -> cat.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
        assertEquals(0, ((GridView) cat.findViewById(R.id.gridViewCustom)).getAdapter().getCount());
    }

    /** The quick-add panel takes the size, colour and count of the product and variant chosen now, not of the one before. */
    @Test
    public void elPanelRapidoTomaLaTallaYLaCantidadEscogidasAhora() {
        Activity cat = buscarDesdeInicio("piel");
        GridView grid = cat.findViewById(R.id.gridViewCustom);
        AdapterView<?> tallas = cat.findViewById(R.id.listView3), colores = cat.findViewById(R.id.listView2);
        View mas = cat.findViewById(R.id.button13);
        List<CarritoVO> carro = Singleton.getInstance().getCarrito_productos();
        // The word "piel" matches 9 products, all on the first page.
        esperar(() -> grid.getAdapter().getCount() == 9 && grid.getChildCount() > 0);
        primeraTalla(cat, celda(grid, "Loción corporal nutritiva").findViewById(R.id.button3));
        esperar(() -> tallas.getChildCount() == 2);
        // Picking the second size and then tapping + twice gives that size 2 units.
        tallas.performItemClick(tallas.getChildAt(1), 1, 1);
        mas.performClick();
        mas.performClick();
        tallas.performItemClick(tallas.getChildAt(0), 0, 0);
        tallas.performItemClick(tallas.getChildAt(1), 1, 1);
        // Switching away and back to the second size shows its 2 units again, not the count of the
        // size tapped in between.
        assertEquals("2", ((TextView) cat.findViewById(R.id.textView47)).getText().toString());
        cat.findViewById(R.id.cerrar).performClick();

        // Another product with one size: a colour alone is enough, and the line gets that size.
        celda(grid, "Base mineral en polvo").findViewById(R.id.button3).performClick();
        esperar(() -> tallas.getChildCount() == 1 && colores.getChildCount() == 2);
        colores.performItemClick(colores.getChildAt(1), 1, 1);
        mas.performClick();
        // Index 1 comes after the loción's line; this line has product 22, size 6, colour 6 and 1
        // unit.
        assertEquals("22 6 6 1", carro.get(1).id_producto + " " + carro.get(1).id_talla + " " + carro.get(1).id_color + " " + carro.get(1).cantidad);
        // Its size tapped again goes back to the first colour, which has no units yet.
        tallas.performItemClick(tallas.getChildAt(0), 0, 0);
        mas.performClick();
        assertEquals("1", ((TextView) cat.findViewById(R.id.textView47)).getText().toString());
        // The + after re-tapping the size made a new line with colour 5, instead of another unit
        // on colour 6.
        assertEquals("22 6 5 1", carro.get(2).id_producto + " " + carro.get(2).id_talla + " " + carro.get(2).id_color + " " + carro.get(2).cantidad);
    }

    /** Opened without internet, the screen says so; a later pull to refresh asks the store again. */
    @Test
    public void sinInternetLaRecargaVuelveAPedir() {
        Activity inicio = arrancar();
        ConnectivityManager red = (ConnectivityManager) inicio.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen opens with a toast and keeps its loading overlay.
        shadowOf(red).setActiveNetworkInfo(null);
        Activity cat = buscarDesdeInicio(inicio, "u");
        assertEquals("No hay conexión a internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cat.findViewById(R.id.fondo_progress).getVisibility());
        View swipe = cat.findViewById(R.id.swipe_container);
        // A down at y 50, moves to 300 and 800, then an up: one long downward drag on
        // swipe_container, enough to trigger a pull to refresh.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 800, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 800, 0));
        esperar(() -> cat.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
    }

    /** Taps a row of a list as the user does and opens the screen the tap started. */
    private static Activity tocar(Activity desde, AdapterView<?> lista, int fila) {
        // getChildAt counts only laid-out children, so the row's position minus the first visible
        // one gives its child: row 5 with row 3 first is child 2.
        lista.performItemClick(lista.getChildAt(fila - lista.getFirstVisiblePosition()), fila, lista.getItemIdAtPosition(fila));
        // peek leaves the recorded intent in place, so the getNextStartedActivity below still
        // returns it.
        esperar(() -> shadowOf(desde).peekNextStartedActivity() != null);
        return abrir(shadowOf(desde).getNextStartedActivity());
    }

    private static Activity buscarDesdeInicio(String texto) {
        // Starts the app fresh and searches from its home screen.
        return buscarDesdeInicio(arrancar(), texto);
    }

    /** Types in the home search box and opens the results screen that its search key starts. */
    private static Activity buscarDesdeInicio(Activity inicio, String texto) {
        EditText caja = inicio.findViewById(R.id.editText);
        caja.setText(texto);
        // Fires the keyboard's search action on the box, as the user's search key does.
        caja.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        esperar(() -> shadowOf(inicio).peekNextStartedActivity() != null);
        return abrir(shadowOf(inicio).getNextStartedActivity());
    }

    /** The grid's cell of the product with this name, scrolled into view. */
    private static View celda(GridView grid, String nombre) {
        int pos = nombres(grid).indexOf(nombre);
        grid.setSelection(pos);
        // The cell is read only once its position lies between the first and last visible ones;
        // its child index is then pos minus the first visible position.
        esperar(() -> pos >= grid.getFirstVisiblePosition() && pos <= grid.getLastVisiblePosition());
        return grid.getChildAt(pos - grid.getFirstVisiblePosition());
    }

    private static List<String> nombres(GridView grid) {
        // Names in adapter order, including items that are not on screen.
        List<String> l = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            l.add(((ProductosVO) grid.getAdapter().getItem(i)).nombre);
        }
        return l;
    }

    /** Every product shown matches the word, once each, as the store's search compares them. */
    private static void assertTodosConTexto(GridView grid, String palabra) {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ProductosVO p = (ProductosVO) grid.getAdapter().getItem(i);
            // NFD splits accented letters into a base letter and a mark, \p{M} drops the marks,
            // and the text is lowercased: "Protección" becomes "proteccion".
            String texto = Normalizer.normalize(p.nombre + " " + p.descripcion, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
            assertTrue(p.nombre, texto.contains(palabra));
            // HashSet.add returns false for an id already seen, so a product repeated across pages
            // fails here.
            assertTrue(p.nombre, ids.add(p.id));
        }
    }

    private static String mensaje() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialogo).getMessage().toString();
    }

    /** What the store stand-in answers to a GET, to see what it stored. */
    private static JSONObject tienda(String ruta) throws Exception {
        // Prefixes "v3/" to the path and parses the answer as a JSON object.
        return new JSONObject(pedirATienda("v3/" + ruta));
    }
}
