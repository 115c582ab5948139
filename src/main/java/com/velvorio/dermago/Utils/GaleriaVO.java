/*
 * Holds one gallery photo: id, id_producto and the foto string that Adapter_Galeria loads. The
 * fields have setters only and are read directly.
 */
package com.velvorio.dermago.Utils;

public class GaleriaVO {

    public String id;
    public String id_producto;
    public String foto;

    public void setId(String id) {
        this.id = id;
    }

    public void setId_producto(String id_producto) {
        this.id_producto = id_producto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }
}
