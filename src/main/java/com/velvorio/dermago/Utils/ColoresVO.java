/*
 * Holds one color entry: color and rgb as Strings, rojo, verde and azul as ints, and id_color as a
 * String.
 */
package com.velvorio.dermago.Utils;

public class ColoresVO {

    public String color;
    public String rgb;
    /**
     * The int fields stay 0 until set. Nothing here clamps them or keeps them in step with rgb.
     */
    public int rojo;
    public int verde;
    public int azul;
    public String id_color;

    public void setColor(String color) {
        this.color = color;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public int getRojo() {
        return rojo;
    }

    public void setRojo(int rojo) {
        this.rojo = rojo;
    }

    public int getVerde() {
        return verde;
    }

    public void setVerde(int verde) {
        this.verde = verde;
    }

    public int getAzul() {
        return azul;
    }

    public void setAzul(int azul) {
        this.azul = azul;
    }

    public String getId_color() {
        return id_color;
    }

    public void setId_color(String id_color) {
        this.id_color = id_color;
    }
}
