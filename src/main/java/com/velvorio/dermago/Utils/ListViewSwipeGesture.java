package com.velvorio.dermago.Utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Watches touches on a ListView and reports sideways swipes on a row to TouchCallbacks: past half
 * the list's width a full swipe (onDismiss when SwipeType is Dismiss), otherwise a half swipe. It
 * moves nothing and never consumes the touch, so the list still scrolls, clicks and opens its
 * swipe menu.
 */
public class ListViewSwipeGesture implements View.OnTouchListener {

    public static final int Dismiss = 1;
    public int SwipeType;

    private final ListView lista;
    private final TouchCallbacks callbacks;
    private final int slop;
    private float x0, y0;
    private int posicion = ListView.INVALID_POSITION;

    public interface TouchCallbacks {
        void FullSwipeListView(int position);

        void HalfSwipeListView(int position);

        /** The touch ended with the last row in view; count is the list's row count. */
        void LoadDataForScroll(int count);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    public ListViewSwipeGesture(ListView lista, TouchCallbacks callbacks, Context contexto) {
        this.lista = lista;
        this.callbacks = callbacks;
        slop = ViewConfiguration.get(contexto).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                x0 = ev.getX();
                y0 = ev.getY();
                posicion = lista.pointToPosition((int) x0, (int) y0);
                break;
            case MotionEvent.ACTION_UP:
                float dx = Math.abs(ev.getX() - x0);
                if (posicion != ListView.INVALID_POSITION && dx > slop && dx > Math.abs(ev.getY() - y0)) {
                    if (dx <= lista.getWidth() / 2) {
                        callbacks.HalfSwipeListView(posicion);
                    } else if (SwipeType == Dismiss) {
                        callbacks.onDismiss(lista, new int[]{posicion});
                    } else {
                        callbacks.FullSwipeListView(posicion);
                    }
                }
                if (lista.getCount() > 0 && lista.getLastVisiblePosition() == lista.getCount() - 1) {
                    callbacks.LoadDataForScroll(lista.getCount());
                }
                posicion = ListView.INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                posicion = ListView.INVALID_POSITION;
                break;
        }
        return false;
    }
}
