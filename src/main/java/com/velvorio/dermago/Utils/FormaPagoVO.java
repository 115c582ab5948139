/*
 * Pairs a payment mode with a payment type, each held as an id and a name, all as strings with
 * getters and setters.
 */
package com.velvorio.dermago.Utils;

public class FormaPagoVO {
    /**
     * Fields are package-private and start as null until a setter fills them, so readers must
     * handle null.
     */
    String id_modo_pago;      // id modo pago
    String id_tipo_pago;
    String modo_pago;
    String tipo_pago;

    public String getId_tipo_pago() {
        return id_tipo_pago;
    }

    public void setId_tipo_pago(String id_tipo_pago) {
        this.id_tipo_pago = id_tipo_pago;
    }

    public String getTipo_pago() {
        return tipo_pago;
    }

    public void setTipo_pago(String tipo_pago) {
        this.tipo_pago = tipo_pago;
    }

    public String getId_modo_pago() {
        return id_modo_pago;
    }

    public void setId_modo_pago(String id_modo_pago) {
        this.id_modo_pago = id_modo_pago;
    }

    public String getModo_pago() {
        return modo_pago;
    }

    public void setModo_pago(String modo_pago) {
        this.modo_pago = modo_pago;
    }
}
