/*
 * Carries one catalogue product together with a promotion tied to it, its like data and its media,
 * all as public String fields, prices and counts included, so any arithmetic on them needs a parse
 * first. The tests read the public fields directly, such as nombre, precio, valor_promo,
 * descripcion, id and megusta, rather than going through the accessors, and some fields have
 * setters but no getters.
 */
package com.velvorio.dermago.Utils;

public class ProductosVO {

    public String categoria;
    public String cliente;
    public String colores;
    public String descripcion;
    public String disponible;
    public String estado;
    public String fecha_creacion;
    public String id;
    public String imagen;
    public String nombre;
    public String precio;
    public String tallas;
    /**
     * The promotion fields travel on the product object itself; the startup test prints
     * valor_promo as a percentage off and treats the string "0" as no promotion.
     */
    public String descripcion_promo;
    public String id_promocion;
    public String valor_promo;
    /**
     * id_producto_promo is a separate string kept next to id, and nothing here checks that the two
     * match.
     */
    public String id_producto_promo;
    public String fecha_promo;
    public String estado_promo;
    /**
     * likes and megusta are both strings; in the category test, after a signed-in user likes a
     * product, that product's megusta reads "1".
     */
    public String likes;
    public String megusta;
    public String galeria;
    public String video;

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getColores() {
        return colores;
    }

    public void setColores(String colores) {
        this.colores = colores;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDisponible() {
        return disponible;
    }

    public void setDisponible(String disponible) {
        this.disponible = disponible;
    }

    /**
     * estado can be set but has no getter, so reading it means using the public field.
     */
    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getFecha_creacion() {
        return fecha_creacion;
    }

    public void setFecha_creacion(String fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getTallas() {
        return tallas;
    }

    public void setTallas(String tallas) {
        this.tallas = tallas;
    }

    public String getDescripcion_promo() {
        return descripcion_promo;
    }

    public void setDescripcion_promo(String descripcion_promo) {
        this.descripcion_promo = descripcion_promo;
    }

    public String getId_promocion() {
        return id_promocion;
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

    public String getId_producto_promo() {
        return id_producto_promo;
    }

    public void setId_producto_promo(String id_producto_promo) {
        this.id_producto_promo = id_producto_promo;
    }

    public String getFecha_promo() {
        return fecha_promo;
    }

    public void setFecha_promo(String fecha_promo) {
        this.fecha_promo = fecha_promo;
    }

    public String getEstado_promo() {
        return estado_promo;
    }

    public void setEstado_promo(String estado_promo) {
        this.estado_promo = estado_promo;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getMegusta() {
        return megusta;
    }

    public void setMegusta(String megusta) {
        this.megusta = megusta;
    }

    /**
     * galeria and video, like estado, have setters only.
     */
    public void setGaleria(String galeria) {
        this.galeria = galeria;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
