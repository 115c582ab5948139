package com.velvorio.dermago;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velvorio.dermago.Utils.Singleton;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tienda.ServidorTienda;

/** Shared set-up of the job tests: a fresh store stand-in state, a fresh Singleton, and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class TiendaTestBase {

    protected ServidorTienda tienda;

    @Before
    public void prepararTienda() throws Exception {
        tienda = ServidorTienda.start();
        tienda.reset();
        Constructor<Singleton> nuevo = Singleton.class.getDeclaredConstructor();
        nuevo.setAccessible(true);
        Field instancia = Singleton.class.getDeclaredField("INSTANCE");
        instancia.setAccessible(true);
        instancia.set(null, nuevo.newInstance());
    }

    /** Runs the main looper until the condition holds (loopj, AsyncTask and Picasso answer on it). */
    protected static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 15000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Starts the activity that the manifest marks as launcher and follows Splash to the screen it opens (screens started earlier are forgotten). */
    protected static Activity arrancar() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = abrir(lanzador);
        esperar(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return abrir(shadowOf(splash).getNextStartedActivity());
    }

    /** Builds and shows the activity that an intent names. */
    @SuppressWarnings("unchecked")
    protected static Activity abrir(Intent intent) {
        try {
            Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(clase, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view and opens the screen that the tap started (screens started earlier are forgotten). */
    protected static Activity abrirCon(Activity desde, View vista) {
        shadowOf(desde).clearNextStartedActivities();
        vista.performClick();
        esperar(() -> shadowOf(desde).peekNextStartedActivity() != null);
        return abrir(shadowOf(desde).getNextStartedActivity());
    }

    /** Signs in from Tu_cuenta through Inicio_Sesion, as a guest does when a screen sends it there. */
    protected static void iniciarSesion(Activity tuCuenta, String correo, String clave) {
        Activity sesion = abrirCon(tuCuenta, tuCuenta.findViewById(R.id.button16));
        ((EditText) sesion.findViewById(R.id.editText4)).setText(correo);
        ((EditText) sesion.findViewById(R.id.editText5)).setText(clave);
        sesion.findViewById(R.id.button22).performClick();
        esperar(sesion::isFinishing);
    }

    /** Opens a product's quick-add panel with its add button and takes the product's first size; gives the colours strip. */
    protected static AdapterView<?> primeraTalla(Activity pantalla, View agregar) {
        agregar.performClick();
        esperar(() -> pantalla.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
        AdapterView<?> tallas = pantalla.findViewById(R.id.listView3);
        esperar(() -> tallas.getChildCount() > 0);
        tallas.performItemClick(tallas.getChildAt(0), 0, 0);
        return pantalla.findViewById(R.id.listView2);
    }

    /** On the home grid: opens a product's quick-add panel, takes its first size and one unit, and closes the panel. */
    protected static void anadirConTalla(Activity inicio, int posicion) {
        GridView grid = inicio.findViewById(R.id.gridViewCustom);
        grid.setSelection(posicion);
        esperar(() -> posicion >= grid.getFirstVisiblePosition() && posicion <= grid.getLastVisiblePosition());
        primeraTalla(inicio, grid.getChildAt(posicion - grid.getFirstVisiblePosition()).findViewById(R.id.button3));
        inicio.findViewById(R.id.button13).performClick();
        inicio.findViewById(R.id.cerrar).performClick();
    }

    /**
     * Asks the store stand-in directly, as another device would: a path under its root, sent as a GET,
     * or as a form POST of the fields (name, value, ...) when some are given. Returns the answer's text.
     */
    protected static String pedirATienda(String ruta, String... campos) throws Exception {
        HttpURLConnection conexion = (HttpURLConnection) new URL("http://api.tienda.example/" + ruta).openConnection();
        if (campos.length > 0) {
            StringBuilder cuerpo = new StringBuilder();
            for (int i = 0; i < campos.length; i += 2) {
                cuerpo.append(i == 0 ? "" : "&").append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
            }
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream salida = conexion.getOutputStream()) {
                salida.write(cuerpo.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream entrada = conexion.getInputStream()) {
            return new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The requests (method and path) that reached the store stand-in in plain HTTP since the test began. */
    @SuppressWarnings("unchecked")
    protected static List<String> sinCifrar() {
        return new ArrayList<>((List<String>) System.getProperties().get("tienda.sinCifrar"));
    }

    /** The texts shown in a view tree, in order. */
    protected static List<String> textos(View vista) {
        List<String> lista = new ArrayList<>();
        if (vista instanceof TextView && vista.getVisibility() == View.VISIBLE) {
            lista.add(((TextView) vista).getText().toString());
        }
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                lista.addAll(textos(grupo.getChildAt(i)));
            }
        }
        return lista;
    }
}
