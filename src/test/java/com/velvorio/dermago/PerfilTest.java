/*
 * Robolectric tests that drive the account screen from end to end. Each test starts the app
 * through its launcher and signs in from the home grid's heart button, then reaches the account
 * screen through the side menu via abrirCuenta. The tests then type into fields, confirm the
 * dialogs that appear and feed gallery or camera results back with receiveResult. They poll the
 * main looper with esperar until a toast, the saved preferences or the photo view shows the
 * outcome. Before each test, TiendaTestBase resets the store server and replaces the Singleton.
 */
package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorio.dermago.Class.Categorias;
import com.velvorio.dermago.Class.Cuenta;
import com.velvorio.dermago.Class.Favoritos;
import com.velvorio.dermago.Class.Inicio;
import com.velvorio.dermago.Class.historialNuevo;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/** Profile (Cuenta): name, e-mail and photo, new photo from the gallery, new password, sign out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerfilTest extends TiendaTestBase {

    @Test
    public void desdeElMenuLaCuentaCambiaFotoYClaveYCierraSesion() {
        Activity inicio = arrancar();
        // After this call the account screen shows the user the store server holds for these
        // credentials.
        Activity cuenta = abrirCuenta(inicio, "ana@correo.example", "clave123");
        assertEquals("Ana Prueba", ((TextView) cuenta.findViewById(R.id.textView23)).getText().toString());
        assertEquals("ana@correo.example", ((EditText) cuenta.findViewById(R.id.editText3)).getText().toString());
        ImageView foto = cuenta.findViewById(R.id.imageView13);
        // The photo loads asynchronously, so the test waits until the view holds a decoded bitmap
        // before changing anything.
        esperar(() -> foto.getDrawable() instanceof BitmapDrawable);

        // a new password (a slash in it too): signing in afterwards needs it
        ((EditText) cuenta.findViewById(R.id.editText4)).setText("nueva/456");
        ((EditText) cuenta.findViewById(R.id.editText5)).setText("nueva/456");
        cuenta.findViewById(R.id.button9).performClick();
        // The password only changes once the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> texto(R.string.pwd_cambio).equals(ShadowToast.getTextOfLatestToast()));


        // a photo from the gallery: uploaded to the stand-in (which then signs in again with the kept new password) and shown round
        cuenta.findViewById(R.id.button10).performClick();
        // Item 0 of the chooser is the gallery, as the ACTION_PICK check below confirms; item 1 is
        // the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent galeria = shadowOf(cuenta).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        Uri imagen = Uri.parse("content://media/external/images/media/7");
        // The stream must be registered before the result arrives, because the screen reads the
        // picked image through the content resolver right away; the image is a solid red 300x200
        // JPEG.
        shadowOf(cuenta.getContentResolver()).registerInputStream(imagen, new ByteArrayInputStream(jpeg(Color.RED)));
        shadowOf(cuenta).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(imagen));
        String uid = SharedPreferencesManager.getUidUsuario(cuenta);
        // The upload is done once the saved photo address points at this user's file, for example
        // imgs_usuarios/<uid>.jpg.
        esperar(() -> SharedPreferencesManager.getInfoUsuario(cuenta).getFoto().endsWith("imgs_usuarios/" + uid + ".jpg"));
        esperar(() -> rojo(foto));


        // sign out: the user is forgotten and the home menu shows the guest entries
        cuenta.findViewById(R.id.Button2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sign-out finishes the account screen and starts a new home screen, which is
        // opened next.
        esperar(cuenta::isFinishing);
        Activity otraVez = abrir(shadowOf(cuenta).getNextStartedActivity());
        assertTrue(otraVez instanceof Inicio);
        // A uid of "0" is what the preferences hold when nobody is signed in.
        assertEquals("0", SharedPreferencesManager.getUidUsuario(otraVez));
        // The guest menu has 4 entries, while a signed-in user's menu has 7 (see abrirCuenta).
        assertEquals(4, ((ListView) otraVez.findViewById(R.id.left_drawer)).getCount());

        Activity tuCuenta = tuCuenta(otraVez);
        Activity sesion = abrirCon(tuCuenta, tuCuenta.findViewById(R.id.button16));
        ((EditText) sesion.findViewById(R.id.editText4)).setText("ana@correo.example");
        ((EditText) sesion.findViewById(R.id.editText5)).setText("clave123");
        sesion.findViewById(R.id.button22).performClick();
        // The old password is now rejected with an error toast, and the sign-in screen stays open.
        esperar(() -> texto(R.string.error_inicio).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sesion.isFinishing());
        ((EditText) sesion.findViewById(R.id.editText5)).setText("nueva/456");
        sesion.findViewById(R.id.button22).performClick();
        esperar(sesion::isFinishing);
        assertEquals(uid, SharedPreferencesManager.getUidUsuario(sesion));
        // sinCifrar lists every request that reached the store over plain HTTP, and it must be
        // empty.
        assertEquals("sign-ins, password, photo and pictures go over https", List.of(), sinCifrar());
    }

    @Test
    public void laFotoDeLaCamaraSeSubeYAlVolverAAbrirLaAppSeVeDesdeElServidor() throws Exception {
        Activity cuenta = abrirCuenta(arrancar(), "ana@correo.example", "clave123");
        cuenta.findViewById(R.id.imageView13).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camara = shadowOf(cuenta).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        // The camera returns a small red thumbnail in the "data" extra, as ACTION_IMAGE_CAPTURE
        // does without an output URI.
        Bitmap toma = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        toma.eraseColor(Color.RED);
        shadowOf(cuenta).receiveResult(camara, Activity.RESULT_OK, new Intent().putExtra("data", toma));
        String uid = SharedPreferencesManager.getUidUsuario(cuenta);
        // The full saved address is the base URL resource followed by the user's file path.
        esperar(() -> SharedPreferencesManager.getInfoUsuario(cuenta).getFoto().equals(texto(R.string.ulr_base) + "imgs_usuarios/" + uid + ".jpg"));

        // the app starts again (a new process, a new Singleton): the photo comes from the stand-in
        Constructor<Singleton> nuevo = Singleton.class.getDeclaredConstructor();
        nuevo.setAccessible(true);
        Field instancia = Singleton.class.getDeclaredField("INSTANCE");
        instancia.setAccessible(true);
        // Putting a new instance into INSTANCE drops anything cached in memory. The photo must
        // then be fetched again from the saved address.
        instancia.set(null, nuevo.newInstance());
        // Passing null skips signing in, because the session is still kept in the preferences.
        Activity deNuevo = abrirCuenta(arrancar(), null, null);
        ImageView foto = deNuevo.findViewById(R.id.imageView13);
        esperar(() -> rojo(foto));
    }

    @Test
    public void cambiarLaClavePideAmbosCamposIgualesYSinEllosNoCambiaNada() {
        Activity cuenta = abrirCuenta(arrancar(), "ana@correo.example", "clave123");
        EditText clave1 = cuenta.findViewById(R.id.editText4), clave2 = cuenta.findViewById(R.id.editText5);
        // Three cases: an empty first field, a second field of only a space (reported as empty),
        // and two values that differ; each case pairs its inputs with the toast text it should
        // produce.
        String[][] casos = {{"", "nueva456", texto(R.string.pwd1_vacio)}, {"nueva456", " ", texto(R.string.pwd2_vacio)},
                {"nueva456", "nueva457", texto(R.string.pwd_no_valido)}};
        for (String[] caso : casos) {
            clave1.setText(caso[0]);
            clave2.setText(caso[1]);
            cuenta.findViewById(R.id.button9).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // caso is a new variable on each pass, so the lambda can capture it.
            esperar(() -> caso[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Even after three attempts, the stored password is still the original one.
        assertEquals("clave123", SharedPreferencesManager.getPwd(cuenta));
        // The progress overlay must be hidden again after each rejected attempt.
        assertEquals(View.GONE, cuenta.findViewById(R.id.fondo_progress).getVisibility());
    }

    @Test
    public void elMenuLateralDeLaCuentaLlevaACadaPantallaLlamaYAbreLosEnlaces() {
        Activity cuenta = abrirCuenta(arrancar(), "ana@correo.example", "clave123");
        ListView menu = cuenta.findViewById(R.id.left_drawer);
        // Position 3 is the account screen itself, so tapping it starts nothing and the expected
        // class is null.
        String[] destinos = {Inicio.class.getName(), Categorias.class.getName(), null, historialNuevo.class.getName(), Favoritos.class.getName()};
        for (int posicion = 1; posicion <= 5; posicion++) {
            tocarMenu(menu, posicion);
            Intent siguiente = shadowOf(cuenta).getNextStartedActivity();
            assertEquals(destinos[posicion - 1], siguiente == null ? null : siguiente.getComponent().getClassName());
        }
        // Position 6 opens the dialer with the store phone number instead of another screen.
        tocarMenu(menu, 6);
        Intent llamar = shadowOf(cuenta).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, llamar.getAction());
        assertEquals("tel:" + texto(R.string.telefono), llamar.getDataString());

        // The test scrolls back to the top so the views in the menu's first rows are attached and
        // findViewById can reach them.
        menu.setSelection(0);
        esperar(() -> menu.getFirstVisiblePosition() == 0 && menu.getChildCount() > 0);
        cuenta.findViewById(R.id.imageView17).performClick();
        int[] enlaces = {R.id.btn_web, R.id.btn_fb, R.id.btn_ins};
        String[] paginas = {"https://www.tienda.example/", "https://www.facebook.com/tienda.official/", "https://www.instagram.com/tienda.official/"};
        for (int i = 0; i < enlaces.length; i++) {
            cuenta.findViewById(enlaces[i]).performClick();
            assertEquals(paginas[i], shadowOf(cuenta).getNextStartedActivity().getDataString());
        }
    }

    /** Signs in from the home grid's like heart, then opens Mi cuenta from the side menu. */
    private static Activity abrirCuenta(Activity inicio, String correo, String clave) {
        // With a null e-mail, the app uses whatever session the preferences already hold.
        if (correo != null) {
            iniciarSesion(tuCuenta(inicio), correo, clave);
            // Resuming the home screen makes it rebuild the side menu for the signed-in user,
            // which is the state the 7-entry wait below depends on.
            new Instrumentation().callActivityOnResume(inicio);
        }
        ListView menu = inicio.findViewById(R.id.left_drawer);
        esperar(() -> menu.getCount() == 7);
        // In the signed-in menu, position 3 opens the account screen.
        tocarMenu(menu, 3);
        Activity cuenta = abrir(shadowOf(inicio).getNextStartedActivity());
        assertTrue(cuenta instanceof Cuenta);
        return cuenta;
    }

    /** Scrolls the side menu to an entry and taps it. */
    private static void tocarMenu(ListView menu, int posicion) {
        menu.setSelection(posicion);
        esperar(() -> menu.getFirstVisiblePosition() <= posicion && posicion <= menu.getLastVisiblePosition());
        // getChildAt counts from the first visible row. For example, position 6 with the first
        // visible row at 2 uses child 4.
        menu.performItemClick(menu.getChildAt(posicion - menu.getFirstVisiblePosition()), posicion, posicion);
    }

    private static String texto(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Activity tuCuenta(Activity inicio) {
        GridView grid = inicio.findViewById(R.id.gridViewCustom);
        // The grid fills asynchronously once the products arrive, so its first cell exists only
        // after this wait.
        esperar(() -> grid.getChildCount() > 0);
        // For a guest, the heart button on the first product opens Tu cuenta.
        return abrirCon(inicio, grid.getChildAt(0).findViewById(R.id.button2));
    }

    private static byte[] jpeg(int color) {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // At quality 90 the solid colour survives compression closely enough for the thresholds in
        // rojo.
        b.compress(Bitmap.CompressFormat.JPEG, 90, salida);
        return salida.toByteArray();
    }

    /** The view shows a round picture: red in the middle, clear in the corner. */
    private static boolean rojo(ImageView foto) {
        if (!(foto.getDrawable() instanceof BitmapDrawable))
            return false;
        Bitmap b = ((BitmapDrawable) foto.getDrawable()).getBitmap();
        // The centre pixel is read from the bitmap the view actually shows, after any rounding the
        // screen applied.
        int centro = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The loose bounds (red over 200, green under 60) allow for JPEG drift. A corner alpha of
        // 0 shows the picture was cut to a round shape rather than shown square.
        return Color.red(centro) > 200 && Color.green(centro) < 60 && Color.alpha(b.getPixel(0, 0)) == 0;
    }
}
