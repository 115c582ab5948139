/*
 * Holds one cart line as plain public String fields: product, quantity, chosen color and size,
 * price fields, _promo fields, delivery and contact fields. Every value, numbers included, is a
 * String, so any arithmetic on cantidad or precio needs parsing by the caller. Getters and setters
 * only read and write the fields with no checks, and a field never set stays null.
 */
package com.velvorio.dermago.Utils;

public class CarritoVO {

    /**
     * The fields are public, so callers can read or write them directly and bypass the setters.
     * The setters add no checks, so both ways behave the same.
     */
    public String id_cliente;
    public String id_producto;
    /**
     * cantidad is a String, so a value such as "2" must be parsed before arithmetic. setCantidad
     * stores whatever text it is given.
     */
    public String cantidad;
    public String id_color;
    public String id_talla;
    public String nombre;
    public String talla;
    public String imagen;
    public String precio;
    public String colores;
    public String tallas;
    /**
     * colorr, colorg and colorb each hold one String and are set independently. Nothing here
     * parses them or checks that all three are present.
     */
    public String colorr;
    public String colorg;
    public String colorb;
    /**
     * precio and precio_sin are separate strings with no link kept between them, so setting one
     * leaves the other unchanged.
     */
    public String precio_sin;
    public String categoria;
    public String cliente;
    public String descripcion;
    public String disponible;
    public String fecha_creacion;
    /**
     * The _promo fields and id_promocion are set one by one. They are not checked against each
     * other or against id_producto.
     */
    public String descripcion_promo;
    public String id_promocion;
    public String valor_promo;
    public String id_producto_promo;
    public String fecha_promo;
    public String estado_promo;
    public String likes;
    public String id_tipo_entrega;
    public String id_direccion;
    public String telefono;

    /**
     * id_cliente has this setter but no getter, so readers use the public field.
     */
    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    public String getId_producto() {
        return id_producto;
    }

    public void setId_producto(String id_producto) {
        this.id_producto = id_producto;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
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

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * talla and tallas are distinct fields, both with setters only, and setting one does not fill
     * the other.
     */
    public void setTalla(String talla) {
        this.talla = talla;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getColores() {
        return colores;
    }

    public void setColores(String colores) {
        this.colores = colores;
    }

    public void setTallas(String tallas) {
        this.tallas = tallas;
    }

    public String getColorr() {
        return colorr;
    }

    public void setColorr(String colorr) {
        this.colorr = colorr;
    }

    public String getColorg() {
        return colorg;
    }

    public void setColorg(String colorg) {
        this.colorg = colorg;
    }

    public String getColorb() {
        return colorb;
    }

    public void setColorb(String colorb) {
        this.colorb = colorb;
    }

    public String getPrecio_sin() {
        return precio_sin;
    }

    public void setPrecio_sin(String precio_sin) {
        this.precio_sin = precio_sin;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDisponible(String disponible) {
        this.disponible = disponible;
    }

    public void setFecha_creacion(String fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public void setDescripcion_promo(String descripcion_promo) {
        this.descripcion_promo = descripcion_promo;
    }

    public void setId_promocion(String id_promocion) {
        this.id_promocion = id_promocion;
    }

    public String getValor_promo() {
        return valor_promo;
    }

    public void setValor_promo(String valor_promo) {
        this.valor_promo = valor_promo;
    }

    public void setId_producto_promo(String id_producto_promo) {
        this.id_producto_promo = id_producto_promo;
    }

    public void setFecha_promo(String fecha_promo) {
        this.fecha_promo = fecha_promo;
    }

    public void setEstado_promo(String estado_promo) {
        this.estado_promo = estado_promo;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setId_tipo_entrega(String id_tipo_entrega) {
        this.id_tipo_entrega = id_tipo_entrega;
    }

    public void setId_direccion(String id_direccion) {
        this.id_direccion = id_direccion;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
