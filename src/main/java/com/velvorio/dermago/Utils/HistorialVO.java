/*
 * Holds one past purchase as public String fields, plus historial_producto, the list of
 * HistorialProductoVO lines bought. The String fields cover ids, dates, estado and
 * estado_transaccion, buyer contact, delivery, payment, cupon and amounts. Getters and setters
 * copy references with no checks. So a list passed to setHistorial_producto is the same list later
 * returned, and a change to it shows in both places. Fields never set stay null, the list
 * included.
 */
package com.velvorio.dermago.Utils;

import java.util.List;

public class HistorialVO {

    public String id_compra;
    public String id_usuario;
    public String id_tienda;
    /**
     * fecha_compra and fecha_entrega are kept as text. Nothing here parses them or checks that one
     * comes before the other.
     */
    public String fecha_compra;
    public String fecha_entrega;
    public String estado;
    /**
     * r, g and b are three Strings with their own getters and setters, and nothing here parses
     * them.
     */
    public String r;
    public String g;
    public String b;
    /**
     * estado and estado_transaccion are separate fields, and setting one does not change the
     * other. Only estado_transaccion has a getter.
     */
    public String estado_transaccion;
    public String fullname;
    public String email;
    public String telefono;
    /**
     * comentarios and calificacion are set-only, so they are read through the public fields.
     */
    public String comentarios;
    public String calificacion;
    public String direccion;
    public String ciudad;
    public String modo_pago;
    public String tipo_pago;
    public String servicio_entrega;
    public String tiempo_entrega;
    public String pais;
    /**
     * valor_domicilio_incluido, valor and id_tipo_cupon are text. Any sum or comparison must parse
     * them first, and none is derived from another here.
     */
    public String valor_domicilio_incluido;
    public String cupon;
    public String id_tipo_cupon;
    public String valor;
    /**
     * Stays null until setHistorial_producto is called. Null and an empty list are both possible,
     * so callers that iterate need to check.
     */
    public List<HistorialProductoVO> historial_producto;

    public String getId_compra() {
        return id_compra;
    }

    public void setId_compra(String id_compra) {
        this.id_compra = id_compra;
    }

    /**
     * id_usuario and id_tienda have setters but no getters.
     */
    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public void setId_tienda(String id_tienda) {
        this.id_tienda = id_tienda;
    }

    public String getFecha_compra() {
        return fecha_compra;
    }

    public void setFecha_compra(String fecha_compra) {
        this.fecha_compra = fecha_compra;
    }

    public void setFecha_entrega(String fecha_entrega) {
        this.fecha_entrega = fecha_entrega;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getEstado_transaccion() {
        return estado_transaccion;
    }

    public void setEstado_transaccion(String estado_transaccion) {
        this.estado_transaccion = estado_transaccion;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public void setCalificacion(String calificacion) {
        this.calificacion = calificacion;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getModo_pago() {
        return modo_pago;
    }

    public void setModo_pago(String modo_pago) {
        this.modo_pago = modo_pago;
    }

    public String getTipo_pago() {
        return tipo_pago;
    }

    public void setTipo_pago(String tipo_pago) {
        this.tipo_pago = tipo_pago;
    }

    /**
     * servicio_entrega, tiempo_entrega, pais and ciudad are set-only.
     */
    public void setServicio_entrega(String servicio_entrega) {
        this.servicio_entrega = servicio_entrega;
    }

    public void setTiempo_entrega(String tiempo_entrega) {
        this.tiempo_entrega = tiempo_entrega;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getValor_domicilio_incluido() {
        return valor_domicilio_incluido;
    }

    public void setValor_domicilio_incluido(String valor_domicilio_incluido) {
        this.valor_domicilio_incluido = valor_domicilio_incluido;
    }

    /**
     * cupon is set-only while id_tipo_cupon has a getter. The two are stored independently.
     */
    public void setCupon(String cupon) {
        this.cupon = cupon;
    }

    public String getId_tipo_cupon() {
        return id_tipo_cupon;
    }

    public void setId_tipo_cupon(String id_tipo_cupon) {
        this.id_tipo_cupon = id_tipo_cupon;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public List<HistorialProductoVO> getHistorial_producto() {
        return historial_producto;
    }

    public void setHistorial_producto(List<HistorialProductoVO> historial_producto) {
        this.historial_producto = historial_producto;
    }
}
