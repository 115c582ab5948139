/*
 * Both tests start the app through arrancar and expect to land on Inicio. The first follows the
 * screen until its store data and images are in place and then draws it; the second stops
 * ServidorTienda first. Native graphics mode lets the decor view draw real pixels into the saved
 * bitmap.
 */
package com.velvorio.dermago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorio.dermago.Class.Inicio;
import com.velvorio.dermago.Utils.ProductosVO;
import com.velvorio.dermago.Utils.SharedPreferencesManager;
import com.velvorio.dermago.Utils.Singleton;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import tienda.ServidorTienda;

/**
 * The start: the launcher activity (Splash) asks the store's phone, then Inicio registers the push
 * token and fills its grid from the store stand-in. It prints what the screen shows and saves target/inicio.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueTest extends TiendaTestBase {

    @Test
    public void elLanzadorLlegaAInicioConLosProductosDeLaTienda() throws Exception {
        Activity inicio = arrancar();
        assertTrue(inicio instanceof Inicio);
        // The launcher must have put the store's phone into the shared Singleton.
        assertEquals("6015550123", Singleton.getInstance().getTelefono());
        // The push token is registered with the store and, once it is accepted, kept.
        String token = FirebaseInstanceId.getInstance().getToken();
        esperar(() -> token.equals(SharedPreferencesManager.getToken(inicio)));

        GridView grid = inicio.findViewById(R.id.gridViewCustom);
        // Requiring getChildCount > 0 also makes sure cells are laid out, which the image loop
        // below walks.
        esperar(() -> grid.getAdapter().getCount() == 20 && grid.getChildCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ProductosVO producto = (ProductosVO) grid.getAdapter().getItem(i);
            // A valor_promo of "0" prints without a discount part; any other value prints as a
            // percentage off.
            System.out.println(producto.nombre + "  $" + producto.precio
                    + ("0".equals(producto.valor_promo) ? "" : "  (-" + producto.valor_promo + "%)"));
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView imagen = grid.getChildAt(i).findViewById(R.id.imageView16);
            // Each visible cell must hold Picasso's own drawable, so the saved screen shows the
            // loaded images.
            esperar(() -> imagen.getDrawable() != null
                    && imagen.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        }
        // Half a second of main-looper time lets delayed UI work run before the price is read and
        // the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String primerPrecio = ((TextView) grid.getChildAt(0).findViewById(R.id.textView3)).getText().toString();
        assertTrue(primerPrecio.startsWith("$"));

        View pantalla = inicio.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the whole window is captured.
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        File png = new File("target/inicio.png");
        try (FileOutputStream salida = new FileOutputStream(png)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla guardada en " + png.getAbsolutePath());
    }

    /** With the store out of reach the start still goes on to Inicio. */
    @Test
    public void sinTiendaElLanzadorSigueAInicio() {
        ServidorTienda.stop();
        assertTrue(arrancar() instanceof Inicio);
    }
}
