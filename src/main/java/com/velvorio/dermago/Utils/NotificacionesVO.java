/*
 * Holds one notification record as public String fields: its id, client and user ids, mensaje,
 * fecha, estado and enviado. Only id has a getter, so code reading the other values uses the
 * fields directly, while every field has a setter.
 */
package com.velvorio.dermago.Utils;

public class NotificacionesVO {

    public String id;
    public String id_cliente;
    public String id_usuario;
    public String mensaje;
    public String fecha;
    public String estado;
    public String enviado;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    public void setId_usuario(String id_usuario) {
        this.id_usuario = id_usuario;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setEnviado(String enviado) {
        this.enviado = enviado;
    }
}
