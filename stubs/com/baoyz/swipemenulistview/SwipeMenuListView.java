/*
 * Stand-in for the com.baoyz swipemenulistview library, which no registry serves: a small working
 * replacement written from this app's callers.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide sideways to show a menu built by the SwipeMenuCreator. Each row is
 * the adapter's view with the menu laid out just past its right edge; dragging a row left scrolls
 * the menu in, and on release the row opens fully if more than half the menu shows, else closes.
 * A tap on a menu item goes to the OnMenuItemClickListener, and the row closes unless it returns
 * true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator creador;
    private OnMenuItemClickListener menuListener;
    private OnSwipeListener swipeListener;
    private final int slop;
    private float x0, y0;
    private boolean deslizando;
    private int tocada = INVALID_POSITION, base;
    private Fila fila, abierta;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        creador = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new Envoltura(adapter));
    }

    private void abajo(MotionEvent ev) {
        x0 = ev.getX();
        y0 = ev.getY();
        deslizando = false;
        tocada = pointToPosition((int) x0, (int) y0);
        View v = getChildAt(tocada - getFirstVisiblePosition());
        fila = v instanceof Fila ? (Fila) v : null;
        if (abierta != null && abierta != fila) abierta.cerrar();
    }

    /** True once the touch has become a sideways drag of a row. */
    private boolean empieza(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - x0), dy = Math.abs(ev.getY() - y0);
        if (!deslizando && fila != null && dx > slop && dx > dy) {
            deslizando = true;
            base = fila.getScrollX();
            x0 = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
            if (swipeListener != null) swipeListener.onSwipeStart(tocada);
        } else if (!deslizando && dy > slop) {
            fila = null;
        }
        return deslizando;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) abajo(ev);
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && empieza(ev)) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int accion = ev.getActionMasked();
        if (accion == MotionEvent.ACTION_DOWN) {
            abajo(ev);
        } else if (accion == MotionEvent.ACTION_MOVE && !deslizando && empieza(ev)) {
            // The list drops its pending click or scroll for this touch.
            MotionEvent cancelar = MotionEvent.obtain(ev);
            cancelar.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancelar);
            cancelar.recycle();
        }
        if (!deslizando) return super.onTouchEvent(ev);
        int ancho = fila.menu.getWidth();
        if (accion == MotionEvent.ACTION_MOVE) {
            fila.scrollTo(Math.max(0, Math.min(ancho, base + (int) (x0 - ev.getX()))), 0);
        } else if (accion == MotionEvent.ACTION_UP || accion == MotionEvent.ACTION_CANCEL) {
            // A row opens only when more than half its menu is showing at release. The library
            // also opens it on a quick fling, which this stub does not detect.
            boolean abrir = fila.getScrollX() > ancho / 2;
            // The row jumps straight to fully open or fully closed, as cerrar() also does. The
            // library animates the slide with a scroller instead.
            fila.scrollTo(abrir ? ancho : 0, 0);
            abierta = abrir ? fila : null;
            deslizando = false;
            if (swipeListener != null) swipeListener.onSwipeEnd(tocada);
        }
        return true;
    }

    /** The user's adapter, each row put in a Fila. */
    private class Envoltura extends BaseAdapter {
        private final ListAdapter interno;

        Envoltura(ListAdapter interno) {
            this.interno = interno;
        }

        public int getCount() { return interno.getCount(); }
        public Object getItem(int p) { return interno.getItem(p); }
        public long getItemId(int p) { return interno.getItemId(p); }
        public boolean hasStableIds() { return interno.hasStableIds(); }
        public int getItemViewType(int p) { return interno.getItemViewType(p); }
        public int getViewTypeCount() { return interno.getViewTypeCount(); }
        public boolean isEnabled(int p) { return interno.isEnabled(p); }
        public boolean areAllItemsEnabled() { return interno.areAllItemsEnabled(); }
        public void registerDataSetObserver(DataSetObserver o) { interno.registerDataSetObserver(o); }
        public void unregisterDataSetObserver(DataSetObserver o) { interno.unregisterDataSetObserver(o); }

        public View getView(int p, View convertView, ViewGroup parent) {
            Fila f = (Fila) convertView;
            View contenido = interno.getView(p, f == null ? null : f.contenido, parent);
            if (f == null || f.contenido != contenido) f = new Fila(parent.getContext(), contenido);
            f.posicion = p;
            f.cerrar();
            return f;
        }
    }

    /** One row: the content at the list's width, and the menu to its right. */
    private class Fila extends ViewGroup {
        final View contenido;
        final LinearLayout menu;
        int posicion;

        Fila(Context context, View contenido) {
            super(context);
            this.contenido = contenido;
            final SwipeMenu swipeMenu = new SwipeMenu();
            if (creador != null) creador.create(swipeMenu);
            menu = new LinearLayout(context);
            for (int i = 0; i < swipeMenu.items.size(); i++) {
                SwipeMenuItem item = swipeMenu.items.get(i);
                ImageView boton = new ImageView(context);
                boton.setScaleType(ImageView.ScaleType.CENTER);
                boton.setBackground(item.fondo);
                boton.setImageDrawable(item.icono);
                final int indice = i;
                boton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuListener == null || !menuListener.onMenuItemClick(posicion, swipeMenu, indice)) cerrar();
                    }
                });
                menu.addView(boton, new LinearLayout.LayoutParams(item.ancho, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(contenido);
            addView(menu);
        }

        void cerrar() {
            scrollTo(0, 0);
            if (abierta == this) abierta = null;
        }

        @Override
        protected void onMeasure(int anchoSpec, int altoSpec) {
            int ancho = MeasureSpec.getSize(anchoSpec);
            LayoutParams lp = contenido.getLayoutParams();
            contenido.measure(MeasureSpec.makeMeasureSpec(ancho, MeasureSpec.EXACTLY),
                    lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : altoSpec);
            int alto = contenido.getMeasuredHeight();
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(alto, MeasureSpec.EXACTLY));
            setMeasuredDimension(ancho, alto);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int ancho = getWidth();
            contenido.layout(0, 0, ancho, contenido.getMeasuredHeight());
            menu.layout(ancho, 0, ancho + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }
}
