/*
 * Stand-in for the com.baoyz swipemenulistview library, which no registry serves: a small working
 * replacement written from this app's callers.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: a background, an icon and a width in pixels. */
public class SwipeMenuItem {

    private final Context contexto;
    Drawable fondo, icono;
    int ancho;

    public SwipeMenuItem(Context context) {
        contexto = context;
    }

    /** resId is a colour or drawable resource. */
    public void setBackground(int resId) {
        fondo = contexto.getResources().getDrawable(resId);
    }

    public void setIcon(int resId) {
        icono = contexto.getResources().getDrawable(resId);
    }

    public void setWidth(int width) {
        ancho = width;
    }
}
