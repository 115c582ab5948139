/*
 * Holds one coupon's data as strings, including its value, which starts as "0" while every other
 * field starts empty. The fields are public, so direct field access and the getters and setters
 * read and write the same values.
 */
package com.velvorio.dermago.Utils;

public class CuponVO {
    public String id_tipo_cupon = "";
    public String tipo_cupon = "";
    /**
     * The value is text, not a number, so callers must parse it before doing arithmetic with it.
     */
    public String valor = "0";
    public String id_cupon = "";
    public String usos_maximo_persona = "";
    public String getId_tipo_cupon() {
        return id_tipo_cupon;
    }

    public void setId_tipo_cupon(String id_tipo_cupon) {
        this.id_tipo_cupon = id_tipo_cupon;
    }

    public String getTipo_cupon() {
        return tipo_cupon;
    }

    public void setTipo_cupon(String tipo_cupon) {
        this.tipo_cupon = tipo_cupon;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getId_cupon() {
        return id_cupon;
    }

    public void setId_cupon(String id_cupon) {
        this.id_cupon = id_cupon;
    }

    public String getUsos_maximo_persona() {
        return usos_maximo_persona;
    }

    public void setUsos_maximo_persona(String usos_maximo_persona) {
        this.usos_maximo_persona = usos_maximo_persona;
    }

}
