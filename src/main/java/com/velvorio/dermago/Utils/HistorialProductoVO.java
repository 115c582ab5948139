/*
 * Holds one product line of a past purchase, as kept in HistorialVO.historial_producto. It stores
 * product and purchase ids, precio, cantidad, nombre, imagen, chosen color and size, and rgb. All
 * values are Strings with plain getters and setters, and id_compra is the only one without a
 * getter.
 */
package com.velvorio.dermago.Utils;

public class HistorialProductoVO {

    public String id_producto;
    /**
     * id_compra is set-only. Nothing here checks that it matches the id_compra of the HistorialVO
     * whose list holds this line.
     */
    public String id_compra;
    /**
     * precio and cantidad are text, so any arithmetic on them needs both parsed first, for example
     * "2" and "15000" giving 30000.
     */
    public String precio;
    public String cantidad;
    public String nombre;
    public String imagen;
    /**
     * tallas and talla, like colores and id_color, are separate fields set independently.
     */
    public String tallas;
    public String colores;
    public String id_color;
    public String id_talla;
    public String talla;
    public String rgb;

    public String getId_producto() {
        return id_producto;
    }

    public void setId_producto(String id_producto) {
        this.id_producto = id_producto;
    }

    public void setId_compra(String id_compra) {
        this.id_compra = id_compra;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getTallas() {
        return tallas;
    }

    public void setTallas(String tallas) {
        this.tallas = tallas;
    }

    public String getColores() {
        return colores;
    }

    public void setColores(String colores) {
        this.colores = colores;
    }

    public String getId_color() {
        return id_color;
    }

    public void setId_color(String id_color) {
        this.id_color = id_color;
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

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }
}
