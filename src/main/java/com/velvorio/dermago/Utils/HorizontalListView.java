/*
 * Lays out one child per adapter item side by side and scrolls the whole row by changing the
 * view's scroll offset, never by moving children. A data change sets cambio and requests layout.
 * The next onMeasure rebuilds the children and sums their widths into anchoTotal, and maximo()
 * turns that into the limit scrollTo enforces for drags, flings and setSelection. Events reach the
 * children first, then the GestureDetector, which drives dragging, Scroller flings via
 * computeScroll, and tap hit-testing.
 */
package com.velvorio.dermago.Utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * All the adapter's items in one row, left to right, scrolled sideways by drag or fling. A tap on
 * an item goes to the OnItemClickListener with that item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * cambio starts true so the first measure builds the children. arrastrando is set by onScroll,
     * cleared by onDown, and read by onInterceptTouchEvent.
     */
    private boolean cambio = true, arrastrando;
    private int anchoTotal;
    private final Scroller scroller;
    private final GestureDetector gestos;
    private final DataSetObserver observador = new DataSetObserver() {
        @Override
        public void onChanged() {
            cambio = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                arrastrando = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Only a mostly horizontal drag asks the parent to stop intercepting, so a
                // vertical drag can still scroll an enclosing list.
                if (Math.abs(dx) > Math.abs(dy)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                arrastrando = true;
                // dx is the finger's movement since the last event, positive when it moves left.
                // Adding it makes the content follow the finger, and scrollTo clamps the result.
                scrollTo(getScrollX() + (int) dx, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // vx is negated because a rightward fling must move toward smaller scroll offsets.
                // The fling is bounded to 0..maximo().
                scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maximo(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect r = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View hijo = getChildAt(i);
                    hijo.getHitRect(r);
                    // Child rectangles are in content coordinates, so the tap's x gets
                    // getScrollX() added. A tap at x=40 with the row scrolled 300 tests point 340.
                    if (r.contains((int) e.getX() + getScrollX(), (int) e.getY())) {
                        // The child index serves as the adapter position, which holds because
                        // rellenar() adds exactly one child per item, in order.
                        return performItemClick(hijo, i, adapter.getItemId(i));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter nuevo) {
        if (adapter != null) adapter.unregisterDataSetObserver(observador);
        adapter = nuevo;
        if (adapter != null) adapter.registerDataSetObserver(observador);
        removeAllViewsInLayout();
        scrollTo(0, 0);
        observador.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) scrollTo(getChildAt(position).getLeft() - getPaddingLeft(), 0);
    }

    private int maximo() {
        // A 1200 px row in a 400 px view with 20 px padding on each side gives 1200 − 360 = 840. A
        // row narrower than the view gives 0, so it cannot scroll.
        return Math.max(0, anchoTotal - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, maximo())), y);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean atendido = super.dispatchTouchEvent(ev);
        return gestos.onTouchEvent(ev) || atendido;
    }

    // Once a drag has begun the items stop getting the touch, so a dragged item isn't also pressed.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return arrastrando && ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    /** Rebuilds one child per item, handing the old children back to the adapter for reuse. */
    private void rellenar() {
        cambio = false;
        View[] viejos = new View[getChildCount()];
        for (int i = 0; i < viejos.length; i++) viejos[i] = getChildAt(i);
        // removeAllViewsInLayout avoids a new layout request during measuring. The old views
        // survive only in viejos, offered back to the adapter at the same index.
        removeAllViewsInLayout();
        int n = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < n; i++) {
            View hijo = adapter.getView(i, i < viejos.length ? viejos[i] : null, this);
            LayoutParams lp = hijo.getLayoutParams();
            addViewInLayout(hijo, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
    }

    @Override
    protected void onMeasure(int anchoSpec, int altoSpec) {
        if (cambio) rellenar();
        int alto = 0;
        anchoTotal = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View hijo = getChildAt(i);
            LayoutParams lp = hijo.getLayoutParams();
            // A child with a fixed width is measured exactly, and any other width is left
            // unspecified so the child picks its own. Heights follow the parent's spec minus
            // vertical padding.
            hijo.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(altoSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            anchoTotal += hijo.getMeasuredWidth();
            alto = Math.max(alto, hijo.getMeasuredHeight());
        }
        // The width comes from the view's own spec, not anchoTotal, so the row can be wider than
        // the view and the excess becomes the scroll range.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), anchoSpec),
                resolveSize(alto + getPaddingTop() + getPaddingBottom(), altoSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View hijo = getChildAt(i);
            hijo.layout(x, getPaddingTop(), x + hijo.getMeasuredWidth(), getPaddingTop() + hijo.getMeasuredHeight());
            x += hijo.getMeasuredWidth();
        }
        // The row may have narrowed since the last scroll.
        scrollTo(getScrollX(), 0);
    }
}
