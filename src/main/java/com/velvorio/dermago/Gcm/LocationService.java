/*
 * Asks the system LocationManager for updates from the network and GPS providers, whichever are
 * enabled, and hands each fix to Crear_cuenta.location(). The constructor also delivers the last
 * known fix, if there is one, in a later main-thread message instead of at once. stopGps() ends
 * the updates. With neither provider on, the constructor only calls showSettingsAlert() and
 * registers nothing.
 */
package com.velvorio.dermago.Gcm;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velvorio.dermago.Class.Crear_cuenta;

// pide la posicion al LocationManager y se la entrega a Crear_cuenta
public class LocationService implements LocationListener {

    private Crear_cuenta activity;
    private LocationManager locationManager;

    public LocationService(Crear_cuenta activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean red = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps && !red) {
            activity.showSettingsAlert();
            return;
        }
        try {
            Location ultima = null;
            // The network provider is read first. So when both providers have a last fix, the
            // network one is delivered, and the GPS last fix is used only if the network had none.
            if (red) {
                // Updates come at most every 60000 ms, one minute, and only after a move of at
                // least 10 metres.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                ultima = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (gps) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
                if (ultima == null) {
                    ultima = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
            // se entrega despues, cuando Crear_cuenta ya guardo este objeto (location() llama stopGps())
            if (ultima != null) {
                final Location ubicacion = ultima;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onLocationChanged(ubicacion);
                    }
                });
            }
        } catch (SecurityException e) {
            // sin permiso de ubicacion
        }
    }

    /**
     * One removeUpdates call unregisters this listener from every provider it was registered with,
     * network and GPS alike.
     */
    public void stopGps() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        activity.location(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
