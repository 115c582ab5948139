/*
 * Holds one menu entry: its text and an int image value, which start as null and 0 until set.
 */
package com.velvorio.dermago.Utils;

public class MenuVO {

    public String item_menu;
    public int imagen;

    public String getItem_menu() {
        return item_menu;
    }

    public void setItem_menu(String item_menu) {
        this.item_menu = item_menu;
    }

    public int getImagen() {
        return imagen;
    }

    public void setImagen(int imagen) {
        this.imagen = imagen;
    }
}
