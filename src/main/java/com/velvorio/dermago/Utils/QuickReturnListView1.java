package com.velvorio.dermago.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can tell how far it has scrolled in pixels: computeScrollY measures every row
 * once, and getComputedScrollY adds up the rows above the first visible one.
 */
public class QuickReturnListView1 extends ListView {

    private int[] arribaDe;
    private boolean calculado;

    public QuickReturnListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean scrollYIsComputed() {
        return calculado;
    }

    /** Measures every row (headers and footers included) at the list's width. */
    public void computeScrollY() {
        ListAdapter adapter = getAdapter();
        if (adapter == null || getWidth() == 0) return;
        int ancho = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        arribaDe = new int[adapter.getCount()];
        int y = 0;
        for (int i = 0; i < arribaDe.length; i++) {
            View fila = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = fila.getLayoutParams();
            fila.measure(ancho, lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            arribaDe[i] = y;
            y += fila.getMeasuredHeight() + getDividerHeight();
        }
        calculado = true;
    }

    public int getComputedScrollY() {
        View primera = getChildAt(0);
        int pos = getFirstVisiblePosition();
        if (primera == null || arribaDe == null || pos >= arribaDe.length) return 0;
        return arribaDe[pos] - primera.getTop() + getPaddingTop();
    }
}
