/*
 * Keeps one address object shared across the app through a single instance created at class load.
 * The address stays null until setDireccionesVO is called.
 */
package com.velvorio.dermago.Utils;

public class SingletonDireccion {
    private static SingletonDireccion ourInstance = new SingletonDireccion();
    DireccionesVO direccionesVO;
    public static SingletonDireccion getInstance() {
        return ourInstance;
    }

    public DireccionesVO getDireccionesVO() {
        return direccionesVO;
    }

    public void setDireccionesVO(DireccionesVO direccionesVO) {
        this.direccionesVO = direccionesVO;
    }

    private SingletonDireccion() {
    }
}
