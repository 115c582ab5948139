/*
 * Holds one address as public Strings, id, id_usuario, direccion and id_cuidad, each with a plain
 * getter and setter.
 */
package com.velvorio.dermago.Utils;

public class DireccionesVO {

    public String id;
    public String id_usuario;
    public String direccion;
    /**
     * The field and its accessors are named id_cuidad, and any code that maps data by field name
     * has to use exactly that name.
     */
    public String id_cuidad;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getId_cuidad() {
        return id_cuidad;
    }

    public void setId_cuidad(String id_cuidad) {
        this.id_cuidad = id_cuidad;
    }
}
