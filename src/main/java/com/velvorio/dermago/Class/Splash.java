package com.velvorio.dermago.Class;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.velvorio.dermago.Service.Servicios;
import com.velvorio.dermago.Utils.Singleton;

/**
 * Launcher screen. It asks the store's phone number, keeps it in the Singleton and opens Inicio;
 * with no answer (vacio) or no network it goes on to Inicio all the same.
 */
public class Splash extends Activity {
    private Singleton general = Singleton.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        if (Servicios.haveInternet(this)) {
            new Servicios(this).ServicioTelefono(this);
        } else {
            abrirInicio();
        }
    }

    public void respuesta(String telefono) {
        general.setTelefono(telefono);
        abrirInicio();
    }

    public void vacio() {
        abrirInicio();
    }

    private void abrirInicio() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, Inicio.class));
        finish();
    }
}
