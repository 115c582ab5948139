/*
 * One instance is made when the class loads and getInstance always hands back that same one, so
 * every caller shares its four values. Only id_compra can be read back through a method.
 */
package com.velvorio.dermago.Utils;

//clase singleton con el pedido elegido para calificar
public class SingletonHistorial {

    private static SingletonHistorial INSTANCE = new SingletonHistorial();
    String nombre;
    String precio;
    String estado;
    String id_compra;

    /**
     * Package-private, so classes in this package can still build separate instances.
     */
    SingletonHistorial() {
    }
    public static SingletonHistorial getInstance() {
        return INSTANCE;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getId_compra() {
        return id_compra;
    }

    public void setId_compra(String id_compra) {
        this.id_compra = id_compra;
    }
}
