package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorio.dermago.Class.Carrito;
import com.velvorio.dermago.Class.Detalle_Producto;
import com.velvorio.dermago.Class.Favoritos;
import com.velvorio.dermago.Class.Inicio;
import com.velvorio.dermago.Class.Inicio_Cat;
import com.velvorio.dermago.Utils.CarritoVO;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Favourites (Favoritos, Adapter_ProductosFav): the signed-in user's liked products, unlike, detail, quick add, cart bar, search, menu. */
public class FavoritosTest extends TiendaTestBase {

    /** Sign in, like two products on the home grid, open Mis favoritos from the side menu and use the screen. */
    @Test
    public void losFavoritosDesdeElMenuLateral() throws Exception {
        Activity inicio = arrancar();
        GridView grid = inicio.findViewById(R.id.gridViewCustom);
        esperar(() -> grid.getAdapter().getCount() == 20 && grid.getChildCount() > 3);
        // a guest's like asks to sign in first
        iniciarSesion(abrirCon(inicio, grid.getChildAt(0).findViewById(R.id.button2)), "ana@correo.example", "clave123");

        Activity inicio2 = arrancar();
        GridView grid2 = inicio2.findViewById(R.id.gridViewCustom);
        esperar(() -> grid2.getAdapter().getCount() == 20 && grid2.getChildCount() > 3);
        for (int pos : new int[] {1, 2}) { // Corrector de ojeras, then Base mineral en polvo
            grid2.getChildAt(pos).findViewById(R.id.button2).performClick();
            esperar(() -> "1".equals(((ProductosVO) grid2.getAdapter().getItem(pos)).megusta));
        }
        Activity fav = abrirMenu(inicio2, 5);
        assertTrue(fav instanceof Favoritos);
        GridView lista = fav.findViewById(R.id.gridViewCustom);
        esperar(() -> lista.getChildCount() == 2);
        List<String> filas = textos(lista);
        assertTrue(filas.toString(), filas.contains("$47,120") && filas.contains("$58,900") && filas.contains("$39,900"));
        assertEquals(View.GONE, fav.findViewById(R.id.fondoNoFav).getVisibility());

        // the product opens its detail
        Activity detalle = abrirCon(fav, lista.getChildAt(1).findViewById(R.id.imageView16));
        assertTrue(detalle instanceof Detalle_Producto);
        assertEquals("Corrector de ojeras", ((TextView) detalle.findViewById(R.id.textView33)).getText().toString());
        detalle.finish();

        // quick add: size, second colour, two units; the cart bar follows and opens the cart
        AdapterView<?> colores = primeraTalla(fav, lista.getChildAt(0).findViewById(R.id.button3));
        esperar(() -> colores.getChildCount() > 1);
        colores.performItemClick(colores.getChildAt(1), 1, 1);
        fav.findViewById(R.id.button13).performClick();
        fav.findViewById(R.id.button13).performClick();
        assertEquals("2", ((TextView) fav.findViewById(R.id.textView47)).getText().toString());
        assertEquals("$94,240", ((TextView) fav.findViewById(R.id.textView2)).getText().toString());
        assertEquals("2", ((TextView) fav.findViewById(R.id.cantidad)).getText().toString());
        fav.findViewById(R.id.cerrar).performClick();
        Activity carrito = abrirCon(fav, fav.findViewById(R.id.relativeLayout3));
        assertTrue(carrito instanceof Carrito);
        ListView lineas = carrito.findViewById(R.id.listView6);
        esperar(() -> lineas.getChildCount() == 1);
        List<String> linea = textos(lineas.getChildAt(0));
        assertTrue(linea.toString(), linea.contains("Base mineral en polvo") && linea.contains("10 g ") && linea.contains("2"));
        carrito.finish();

        // search (its box is hidden on this screen by the code) goes to the product search
        EditText buscar = fav.findViewById(R.id.editText);
        buscar.setText("labial");
        buscar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent busqueda = shadowOf(fav).getNextStartedActivity();
        assertEquals(Inicio_Cat.class.getName(), busqueda.getComponent().getClassName());
        assertEquals("labial", busqueda.getStringExtra("nombre"));

        // unliking removes the product here and at the store; none left shows the empty view
        String uid = SharedPreferencesManager.getUidUsuario(fav);
        lista.getChildAt(0).findViewById(R.id.button2).performClick();
        esperar(() -> lista.getAdapter().getCount() == 1);
        assertEquals(1, deseos(uid));
        lista.getChildAt(0).findViewById(R.id.button2).performClick();
        esperar(() -> fav.findViewById(R.id.fondoNoFav).getVisibility() == View.VISIBLE);
        assertEquals(0, deseos(uid));

        // the side menu shows the store's web link and goes back home
        fav.findViewById(R.id.btn_web).performClick();
        assertEquals("https://www.tienda.example/", shadowOf(fav).getNextStartedActivity().getDataString());
        assertTrue(abrirMenu(fav, 1) instanceof Inicio);
    }

    /** None liked gives the empty view; the quick add keeps one cart line per size and colour at the promotion price, and - back to 0 removes only that line. */
    @Test
    public void vacioYLineasDelAnadidoRapido() throws Exception {
        String uid = new JSONObject(pedirATienda("v3/usuarios/login", "email", "ana@correo.example", "pwd", "clave123"))
                .getJSONArray("result_object").getJSONObject(0).getString("uid");
        SharedPreferencesManager.setUidUsuario(RuntimeEnvironment.getApplication(), uid);
        Activity vacio = Robolectric.buildActivity(Favoritos.class).setup().get();
        esperar(() -> vacio.findViewById(R.id.fondoNoFav).getVisibility() == View.VISIBLE);
        assertEquals(0, ((GridView) vacio.findViewById(R.id.gridViewCustom)).getAdapter().getCount());

        leer("clientes/likes_x_Producto/8/" + uid); // Protector solar FPS 50: 59900, 50 ml, two colours
        leer("clientes/likes_x_Producto/9/" + uid); // Protector solar toque seco: 63900 at 15%, no sizes
        Activity fav = Robolectric.buildActivity(Favoritos.class).setup().get();
        GridView lista = fav.findViewById(R.id.gridViewCustom);
        esperar(() -> lista.getChildCount() == 2);
        lista.getChildAt(0).findViewById(R.id.button3).performClick();
        assertEquals("$54,315", ((TextView) fav.findViewById(R.id.textView2)).getText().toString());

        AdapterView<?> colores = primeraTalla(fav, lista.getChildAt(1).findViewById(R.id.button3));
        esperar(() -> colores.getChildCount() > 1);
        colores.performItemClick(colores.getChildAt(0), 0, 0);
        fav.findViewById(R.id.button13).performClick();
        colores.performItemClick(colores.getChildAt(1), 1, 1);
        fav.findViewById(R.id.button13).performClick();
        fav.findViewById(R.id.button13).performClick();
        List<CarritoVO> carro = Singleton.getInstance().getCarrito_productos();
        assertEquals(3, carro.size());
        assertEquals("7/1 1/2", carro.get(1).id_color + "/" + carro.get(1).cantidad + " " + carro.get(2).id_color + "/" + carro.get(2).cantidad);
        assertEquals("$234,015", ((TextView) fav.findViewById(R.id.textView2)).getText().toString());
        assertEquals("4", ((TextView) fav.findViewById(R.id.cantidad)).getText().toString());

        fav.findViewById(R.id.button14).performClick();
        fav.findViewById(R.id.button14).performClick();
        assertEquals(2, carro.size());
        assertEquals("7", carro.get(1).id_color);
        assertEquals("$114,215", ((TextView) fav.findViewById(R.id.textView2)).getText().toString());
        assertEquals("2", ((TextView) fav.findViewById(R.id.cantidad)).getText().toString());
    }

    /** More than a page of favourites: the list's end adds the next page, and again after coming back to the screen; with exactly a page, the empty next page keeps them shown. */
    @Test
    public void laSiguientePaginaSeAnadeTambienAlVolver() throws Exception {
        String uid = new JSONObject(pedirATienda("v3/usuarios/login", "email", "ana@correo.example", "pwd", "clave123"))
                .getJSONArray("result_object").getJSONObject(0).getString("uid");
        SharedPreferencesManager.setUidUsuario(RuntimeEnvironment.getApplication(), uid);
        for (int id = 1; id <= 24; id++)
            leer("clientes/likes_x_Producto/" + id + "/" + uid);
        Activity fav = abrirMenu(arrancar(), 5);
        GridView lista = fav.findViewById(R.id.gridViewCustom);
        esperar(() -> lista.getAdapter().getCount() == 20 && lista.getChildCount() > 0);
        lista.setSelection(19);
        esperar(() -> lista.getAdapter().getCount() == 24);
        assertEquals("Gel limpiador suave", ((ProductosVO) lista.getAdapter().getItem(23)).nombre);

        new Instrumentation().callActivityOnResume(fav); // back on the screen: the list starts again from its first page
        esperar(() -> lista.getAdapter().getCount() == 20);
        lista.setSelection(19);
        esperar(() -> lista.getAdapter().getCount() == 24);

        // exactly a page of favourites: the empty next page leaves them shown
        for (int id = 21; id <= 24; id++)
            leer("clientes/likes_x_Producto/" + id + "/" + uid);
        new Instrumentation().callActivityOnResume(fav);
        esperar(() -> lista.getAdapter().getCount() == 20);
        lista.setSelection(19);
        long fin = System.currentTimeMillis() + 2000;
        esperar(() -> System.currentTimeMillis() > fin);
        assertEquals(View.GONE, fav.findViewById(R.id.fondoNoFav).getVisibility());
    }

    private static String leer(String ruta) throws Exception {
        return pedirATienda("v3/" + ruta);
    }

    private static Activity abrirMenu(Activity desde, int pos) {
        ListView menu = desde.findViewById(R.id.left_drawer);
        menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
        esperar(() -> shadowOf(desde).peekNextStartedActivity() != null);
        return abrir(shadowOf(desde).getNextStartedActivity());
    }

    /** How many liked products the store holds for the user. */
    private static int deseos(String uid) throws Exception {
        return new JSONObject(leer("clientes/lista_deseos/" + uid + "/1/0")).getJSONArray("data").length();
    }
}
