package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velvorio.dermago.Class.Crear_cuenta;
import com.velvorio.dermago.Utils.LoginVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Accounts: create (with city and location), sign in, recover the password, from a guest's way in. */
public class CuentasTest extends TiendaTestBase {

    @Test
    public void unInvitadoCreaSuCuentaDesdeElMeGustaYQuedaConSesion() {
        ubicacion();
        Activity inicio = arrancar();
        GridView grid = inicio.findViewById(R.id.gridViewCustom);
        ListView menu = inicio.findViewById(R.id.left_drawer);
        esperar(() -> grid.getChildCount() > 0);
        assertEquals(4, menu.getCount());

        Activity tuCuenta = abrirCon(inicio, grid.getChildAt(0).findViewById(R.id.button2));
        Activity crear = abrirCon(tuCuenta, tuCuenta.findViewById(R.id.button15));
        assertTrue(crear instanceof Crear_cuenta);

        Activity ciudades = abrirCon(crear, crear.findViewById(R.id.button17));
        ListView lista = ciudades.findViewById(R.id.listView);
        esperar(() -> lista.getChildCount() > 1);
        assertEquals(6, lista.getCount());
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        ciudades.onBackPressed();
        assertTrue(ciudades.isFinishing());
        volver(crear);
        assertEquals("Medellín", ((Button) crear.findViewById(R.id.button17)).getText().toString());

        ((EditText) crear.findViewById(R.id.editText3)).setText("Luis Nuevo");
        ((EditText) crear.findViewById(R.id.editText4)).setText("luis@correo.example");
        ((EditText) crear.findViewById(R.id.editText5)).setText("secreta9");
        crear.findViewById(R.id.button11).performClick();
        esperar(crear::isFinishing);

        Context app = RuntimeEnvironment.getApplication();
        LoginVO usuario = SharedPreferencesManager.getInfoUsuario(app);
        assertNotEquals("0", SharedPreferencesManager.getUidUsuario(app));
        assertEquals(SharedPreferencesManager.getUidUsuario(app), usuario.getUid());
        assertEquals("luis@correo.example", usuario.getEmail());
        assertEquals("Luis Nuevo", usuario.getFullname());
        assertEquals("CO", usuario.getId_pais());

        volver(inicio);
        assertEquals(7, menu.getCount());
        esperar(() -> textos(menu).contains("Mi cuenta"));
    }

    /** GPS on with a last known position, as the device gives it to LocationService. */
    private static ShadowLocationManager ubicacion() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager sombra = shadowOf(lm);
        sombra.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(4.65);
        aqui.setLongitude(-74.06);
        aqui.setTime(System.currentTimeMillis());
        sombra.simulateLocation(aqui);
        return sombra;
    }

    /** The screen comes back to the front, as when the one opened over it closes. */
    private static void volver(Activity activity) {
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
        esperar(() -> true);
    }
}
