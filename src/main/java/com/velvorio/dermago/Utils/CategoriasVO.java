/*
 * Holds one category as public String fields. id and nombre_categ have getters, while cliente,
 * cantidad and estado are set-only and read through the fields.
 */
package com.velvorio.dermago.Utils;

public class CategoriasVO {

    public String id;
    public String cliente;
    public String nombre_categ;
    public String cantidad;
    public String estado;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getNombre_categ() {
        return nombre_categ;
    }

    public void setNombre_categ(String nombre_categ) {
        this.nombre_categ = nombre_categ;
    }

    /**
     * cantidad is stored as text, so any numeric use must parse it.
     */
    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
