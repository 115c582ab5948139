/*
 * Describes one size of a product: its product-size id, product id, size id, size label, and the
 * list of colors offered in that size.
 */
package com.velvorio.dermago.Utils;

import java.util.List;

// vo para las tallas de los productos
public class TallasVO {

    public String id_producto_talla;
    public String id_producto;
    public String id_talla;
    public String talla;
    /**
     * Starts as null, not empty, so code that loops over the colors must check for null first. The
     * getter returns the stored list itself, so changes to it are seen by every holder.
     */
    public List<ColoresVO> colores;

    public String getId_producto_talla() {
        return id_producto_talla;
    }

    public void setId_producto_talla(String id_producto_talla) {
        this.id_producto_talla = id_producto_talla;
    }

    public List<ColoresVO> getColores() {
        return colores;
    }

    public void setColores(List<ColoresVO> colores) {
        this.colores = colores;
    }

    public String getId_producto() {
        return id_producto;
    }

    public void setId_producto(String id_producto) {
        this.id_producto = id_producto;
    }

    public String getId_talla() {
        return id_talla;
    }

    public void setId_talla(String id_talla) {
        this.id_talla = id_talla;
    }

    public String getTalla() {
        return talla;
    }

    public void setTalla(String talla) {
        this.talla = talla;
    }
}
