/*
 * Drives the account screens end to end under Robolectric: each test opens real activities, fills
 * their fields and taps their buttons, then checks toasts, dialogs, the saved user and the drawer
 * menu. A shadowed LocationManager supplies a GPS position so account creation can finish its
 * location step. ServidorTienda is stopped partway through two tests to check the messages shown
 * when the store can't be reached. The tests read shared static state: SharedPreferencesManager,
 * Singleton and the latest toast or dialog. The sign-in test therefore resets ShadowToast before
 * each attempt. Each flow follows the screen order home, then Tu_cuenta, then the create, sign-in
 * or recovery screen.
 */
package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velvorio.dermago.Class.Crear_cuenta;
import com.velvorio.dermago.Class.Notificaciones;
import com.velvorio.dermago.Class.Tu_cuenta;
import com.velvorio.dermago.Utils.LoginVO;
import com.velvorio.dermago.Utils.MenuVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tienda.ServidorTienda;

/** Accounts: create (with city and location), sign in, recover the password, from a guest's way in. */
public class CuentasTest extends TiendaTestBase {

    /**
     * A guest starts from the first home grid cell and reaches Tu_cuenta, creates an account
     * there, and must end with a saved session and a drawer that grows from 4 to 7 rows.
     */
    @Test
    public void unInvitadoCreaSuCuentaDesdeElMeGustaYQuedaConSesion() {
        // GPS has to be enabled before Crear_cuenta starts, because the test expects that screen
        // to have registered a location listener by the time it opens.
        ShadowLocationManager gps = ubicacion();
        Activity inicio = arrancar();
        GridView grid = inicio.findViewById(R.id.gridViewCustom);
        ListView menu = inicio.findViewById(R.id.left_drawer);
        // The grid fills asynchronously, so the test waits for a drawn cell; the drawer is counted
        // at 4 before sign-in, to compare with 7 afterwards.
        esperar(() -> grid.getChildCount() > 0);
        assertEquals(4, menu.getCount());

        // button2 in the first cell opens Tu_cuenta for a guest, and button15 there opens the
        // create-account screen.
        Activity tuCuenta = abrirCon(inicio, grid.getChildAt(0).findViewById(R.id.button2));
        Activity crear = abrirCon(tuCuenta, tuCuenta.findViewById(R.id.button15));
        assertTrue(crear instanceof Crear_cuenta);
        // The simulated position at latitude 4.65, longitude -74.06 goes to the registered
        // listener, and the wait then requires Crear_cuenta to unregister once it has a position.
        assertFalse(gps.getLocationUpdateListeners().isEmpty());
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(4.65);
        aqui.setLongitude(-74.06);
        aqui.setTime(System.currentTimeMillis());
        gps.simulateLocation(aqui);
        esperar(() -> gps.getLocationUpdateListeners().isEmpty());

        // button17 opens the city list. Six cities load, and tapping row 1 must move the visible
        // check mark from row 0 to row 1.
        Activity ciudades = abrirCon(crear, crear.findViewById(R.id.button17));
        ListView lista = ciudades.findViewById(R.id.listView);
        esperar(() -> lista.getChildCount() > 1);
        assertEquals(6, lista.getCount());
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        esperar(() -> lista.getChildAt(1).findViewById(R.id.imageView1).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, lista.getChildAt(0).findViewById(R.id.imageView1).getVisibility());
        // Back only finishes the city list; volver pauses and resumes Crear_cuenta so its resume
        // code shows the chosen city, Medellín, on button17.
        ciudades.onBackPressed();
        assertTrue(ciudades.isFinishing());
        volver(crear);
        assertEquals("Medellín", ((Button) crear.findViewById(R.id.button17)).getText().toString());

        ((EditText) crear.findViewById(R.id.editText3)).setText("Luis Nuevo");
        ((EditText) crear.findViewById(R.id.editText4)).setText("luis@correo.example");
        ((EditText) crear.findViewById(R.id.editText5)).setText("secreta9");
        // With name, email and password filled, button11 submits; on success the screen finishes
        // and the cuenta_creada toast is the latest one.
        crear.findViewById(R.id.button11).performClick();
        esperar(crear::isFinishing);
        assertEquals(texto(R.string.cuenta_creada), ShadowToast.getTextOfLatestToast());

        // The saved user must have a uid other than "0" that equals the separately stored uid, the
        // typed name and email, and country id CO.
        Context app = RuntimeEnvironment.getApplication();
        LoginVO usuario = SharedPreferencesManager.getInfoUsuario(app);
        assertNotEquals("0", SharedPreferencesManager.getUidUsuario(app));
        assertEquals(SharedPreferencesManager.getUidUsuario(app), usuario.getUid());
        assertEquals("luis@correo.example", usuario.getEmail());
        assertEquals("Luis Nuevo", usuario.getFullname());
        assertEquals("CO", usuario.getId_pais());

        // Resuming home rebuilds the drawer for a signed-in user: 7 rows, with Mi cuenta at index
        // 3. sinCifrar must return an empty list, which its message ties to the account traffic
        // going over https.
        volver(inicio);
        assertEquals(7, menu.getCount());
        assertEquals("Mi cuenta", ((MenuVO) menu.getItemAtPosition(3)).item_menu);
        assertEquals("the new account and its sign-in go over https", List.of(), sinCifrar());
    }

    /**
     * Local checks run in a fixed order (empty name, empty email, empty password, email format),
     * and each failure shows its own toast; an existing email in different case must be refused as
     * a duplicate.
     */
    @Test
    public void crearCuentaPideLosCamposUnCorreoValidoYNoRepiteUsuarios() {
        ubicacion();
        // Tu_cuenta is opened straight from an intent, without going through home.
        Activity crear = tocar(abrir(new Intent(RuntimeEnvironment.getApplication(), Tu_cuenta.class)), R.id.button15);
        EditText nombre = crear.findViewById(R.id.editText3), correo = crear.findViewById(R.id.editText4), clave = crear.findViewById(R.id.editText5);
        crear.findViewById(R.id.button11).performClick();
        assertEquals(texto(R.string.nombre_vacio), ShadowToast.getTextOfLatestToast());
        nombre.setText("Ana Otra");
        crear.findViewById(R.id.button11).performClick();
        assertEquals(texto(R.string.correo_vacio), ShadowToast.getTextOfLatestToast());
        correo.setText("ana@correo.example");
        crear.findViewById(R.id.button11).performClick();
        assertEquals(texto(R.string.pwd_vacio), ShadowToast.getTextOfLatestToast());
        clave.setText("otra123");
        // The password is filled first so that only the malformed email ana@correo can trigger the
        // next toast.
        correo.setText("ana@correo");
        crear.findViewById(R.id.button11).performClick();
        assertEquals(texto(R.string.correo_no_valido), ShadowToast.getTextOfLatestToast());

        correo.setText("ANA@correo.example");
        crear.findViewById(R.id.button11).performClick();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Usuario ya existe", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
        assertFalse(crear.isFinishing());
        assertEquals("0", SharedPreferencesManager.getUidUsuario(crear));

        // the store can't be reached: the screen stops waiting and says the account wasn't made
        ServidorTienda.stop();
        // With the server stopped, the wait requires the progress overlay fondo_progress to end
        // GONE and the failure dialog to replace it, instead of the screen waiting forever.
        correo.setText("otra@correo.example");
        crear.findViewById(R.id.button11).performClick();
        esperar(() -> crear.findViewById(R.id.fondo_progress).getVisibility() == View.GONE);
        assertEquals("Usuario no se pudo crear", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
        assertFalse(crear.isFinishing());
    }

    /**
     * Sign-in is reached through home's Button2, once it is shown, then Tu_cuenta and its
     * button16.
     */
    @Test
    public void iniciarSesionRevisaCamposYClaveGuardaAlUsuarioYSigueAMensajes() {
        Activity inicio = arrancar();
        View mensajes = inicio.findViewById(R.id.Button2);
        esperar(mensajes::isShown);
        Activity tuCuenta = abrirCon(inicio, mensajes);
        Activity sesion = tocar(tuCuenta, R.id.button16);
        EditText correo = sesion.findViewById(R.id.editText4), clave = sesion.findViewById(R.id.editText5);
        // Each row is email, password and expected toast, in this order: empty password, a blank
        // email, a malformed email, an unknown email, a wrong password. No row may save a uid.
        String[][] casos = {{"ana@correo.example", "", texto(R.string.pwd_vacio)}, {" ", "clave123", texto(R.string.correo_vacio)},
                {"ana.correo.example", "clave123", texto(R.string.correo_no_valido)},
                {"nadie@correo.example", "clave123", texto(R.string.error_inicio)}, {"ana@correo.example", "clave124", texto(R.string.error_inicio)}};
        for (String[] caso : casos) {
            // Resetting first makes the wait see this attempt's toast rather than the one left by
            // the previous row.
            ShadowToast.reset();
            correo.setText(caso[0]);
            clave.setText(caso[1]);
            sesion.findViewById(R.id.button22).performClick();
            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(caso[2], ShadowToast.getTextOfLatestToast());
            assertEquals("0", SharedPreferencesManager.getUidUsuario(sesion));
        }
        // The right credentials finish the screen and store the uid in both
        // SharedPreferencesManager and Singleton, along with the typed password. Notificaciones is
        // started next.
        correo.setText("ana@correo.example");
        clave.setText("clave123");
        sesion.findViewById(R.id.button22).performClick();
        esperar(sesion::isFinishing);

        LoginVO usuario = SharedPreferencesManager.getInfoUsuario(sesion);
        assertEquals(usuario.getUid(), SharedPreferencesManager.getUidUsuario(sesion));
        assertEquals(usuario.getUid(), Singleton.getInstance().getUid());
        assertEquals("clave123", SharedPreferencesManager.getPwd(sesion));
        // The user object's pwd must hold this exact string, which differs from the typed password
        // kept by getPwd.
        assertEquals("eb52fc9a4b3a81a2000a9e774d5aa515", usuario.getPwd());
        assertEquals("Ana Prueba", usuario.getFullname());
        assertEquals(Notificaciones.class.getName(), shadowOf(sesion).getNextStartedActivity().getComponent().getClassName());

        // the store can't be reached: the screen says the sign-in failed
        ServidorTienda.stop();
        // A new sign-in screen opens from the same Tu_cuenta after the server stops, and the
        // failure reuses the error_inicio toast.
        Activity otra = tocar(tuCuenta, R.id.button16);
        ((EditText) otra.findViewById(R.id.editText4)).setText("ana@correo.example");
        ((EditText) otra.findViewById(R.id.editText5)).setText("clave123");
        ShadowToast.reset();
        otra.findViewById(R.id.button22).performClick();
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(texto(R.string.error_inicio), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Recovery refuses an empty email and a malformed email locally, then asks the server. An
     * unknown email gets the server's message and keeps the screen open.
     */
    @Test
    public void recuperarLaClavePoneUnaNuevaConLaQueSeEntra() {
        Activity tuCuenta = abrir(new Intent(RuntimeEnvironment.getApplication(), Tu_cuenta.class));
        Activity recuperar = tocar(tuCuenta, R.id.btnRecuperarPwd);
        EditText correo = recuperar.findViewById(R.id.correoRec);
        recuperar.findViewById(R.id.btnEnviar).performClick();
        assertEquals(texto(R.string.correo_vacio), ShadowToast.getTextOfLatestToast());
        correo.setText("ana@correo");
        recuperar.findViewById(R.id.btnEnviar).performClick();
        assertEquals(texto(R.string.correo_no_valido), ShadowToast.getTextOfLatestToast());
        correo.setText("nadie@correo.example");
        recuperar.findViewById(R.id.btnEnviar).performClick();
        esperar(() -> "Este correo no existe o no se encuentra registrado.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recuperar.isFinishing());

        // System.out is captured while the known email is sent, because the new password is only
        // read from the printed line. The finally block restores the console even if the wait
        // fails.
        PrintStream salida = System.out;
        ByteArrayOutputStream registro = new ByteArrayOutputStream();
        System.setOut(new PrintStream(registro, true));
        try {
            correo.setText("ana@correo.example");
            recuperar.findViewById(R.id.btnEnviar).performClick();
            esperar(recuperar::isFinishing);
        } finally {
            System.setOut(salida);
        }
        assertEquals("Una nueva contraseña fue enviada a su correo", ShadowToast.getTextOfLatestToast());
        // The first run of non-space characters after "nueva contraseña es" is taken as the new
        // password; signing in with it must leave a uid other than "0".
        Matcher nueva = Pattern.compile("nueva contraseña es (\\S+)").matcher(registro.toString());
        assertTrue(registro.toString(), nueva.find());
        iniciarSesion(tuCuenta, "ana@correo.example", nueva.group(1));
        assertNotEquals("0", SharedPreferencesManager.getUidUsuario(tuCuenta));
    }

    /**
     * Resolves a string resource so the toast checks compare against the app's own text in the
     * test locale.
     */
    private static String texto(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps a button of a screen and opens the screen it started. */
    private static Activity tocar(Activity desde, int boton) {
        return abrirCon(desde, desde.findViewById(boton));
    }

    /** GPS on, so LocationService asks it for the position. */
    private static ShadowLocationManager ubicacion() {
        // Enables the GPS provider on the shadow and returns the shadow, so a test can inspect its
        // listeners and push positions.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager sombra = shadowOf(lm);
        sombra.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return sombra;
    }

    /** The screen comes back to the front, as when the one opened over it closes. */
    private static void volver(Activity activity) {
        // Pausing and then resuming reruns the activity's onPause and onResume code without a real
        // screen switch.
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
        esperar(() -> true);
    }
}
