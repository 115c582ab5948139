/*
 * Holds one city row as four public Strings: id_ciudad, ciudad, id_pais and estado. Only estado
 * lacks a getter, and id_pais is kept as text, not as a link to another object.
 */
package com.velvorio.dermago.Utils;

public class CiudadesVO {

    public String id_ciudad;
    public String ciudad;
    public String id_pais;
    public String estado;

    public String getId_ciudad() {
        return id_ciudad;
    }

    public void setId_ciudad(String id_ciudad) {
        this.id_ciudad = id_ciudad;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getId_pais() {
        return id_pais;
    }

    public void setId_pais(String id_pais) {
        this.id_pais = id_pais;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
