/*
 * Holds one delivery option as five public String fields, the logistics id, the id of its time
 * entry, tiempo, servicio and valor, each with a getter and a setter. Nothing is checked or
 * converted, so valor stays text and needs a parse before any arithmetic.
 */
package com.velvorio.dermago.Utils;

public class TiempoEntregaVO {

    public String id_logistica;
    public String id_tiempo_logistica;
    public String tiempo;
    public String servicio;
    public String valor;

    public String getId_logistica() {
        return id_logistica;
    }

    public void setId_logistica(String id_logistica) {
        this.id_logistica = id_logistica;
    }

    public String getId_tiempo_logistica() {
        return id_tiempo_logistica;
    }

    public void setId_tiempo_logistica(String id_tiempo_logistica) {
        this.id_tiempo_logistica = id_tiempo_logistica;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }

    public String getServicio() {
        return servicio;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
