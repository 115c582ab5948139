/*
 * Keeps a single Matrix that every gesture edits in place and hands to ImageView after each
 * change. encajar resets it when a bitmap is set, when the size changes or on a double tap; a
 * pinch post-scales it around the fingers' focus and a drag post-translates it, both followed by
 * ajustar. escala counts zoom relative to the fitted size, which is what the pinch clamps between
 * 1 and MAXIMO.
 */
package com.velvorio.dermago.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the image fitted to the view; pinch zooms it (up to 4x), a drag moves it and a double tap
 * fits it again.
 */
public class ZoomableImageView extends ImageView {

    private static final float MAXIMO = 4f;
    private final Matrix matriz = new Matrix();
    private float escala = 1f;
    private final ScaleGestureDetector escalador;
    private final GestureDetector gestos;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        escalador = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // f is the step that lands on the clamped total: at escala 3.5 and a pinch factor
                // of 1.5 the total is clamped to 4, so f = 4 / 3.5 ≈ 1.14 and escala ends at 4.
                float f = Math.max(1f, Math.min(MAXIMO, escala * d.getScaleFactor())) / escala;
                escala *= f;
                matriz.postScale(f, f, d.getFocusX(), d.getFocusY());
                ajustar();
                return true;
            }
        });
        gestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                matriz.postTranslate(-dx, -dy);
                ajustar();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                encajar();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        encajar();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        encajar();
    }

    /** Scales the whole image into the view and centres it. */
    private void encajar() {
        Drawable d = getDrawable();
        // Returns while the view has no width or the drawable has no size; onSizeChanged calls it
        // again once the view is laid out.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        // For a 1000x500 image in a 500x500 view, s = min(0.5, 1) = 0.5 and the translate below is
        // (0, 125), centring the 250 px tall result.
        float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matriz.setScale(s, s);
        matriz.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
        escala = 1f;
        setImageMatrix(matriz);
    }

    /** Keeps the image centred along a side smaller than the view, and covering it otherwise. */
    private void ajustar() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matriz.mapRect(r);
        matriz.postTranslate(correccion(r.left, r.right, getWidth()), correccion(r.top, r.bottom, getHeight()));
        setImageMatrix(matriz);
    }

    private static float correccion(float inicio, float fin, int lado) {
        // A side no longer than the view is centred: one running from 10 to 110 on a 300 px side
        // moves by (300 - 100) / 2 - 10 = 90. A longer side only loses a gap at its start or at
        // its end.
        if (fin - inicio <= lado) return (lado - (fin - inicio)) / 2 - inicio;
        if (inicio > 0) return -inicio;
        if (fin < lado) return lado - fin;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        escalador.onTouchEvent(ev);
        // The drag detector sees events only while no pinch is running, so the fingers of a pinch
        // do not also pan the image.
        if (!escalador.isInProgress()) gestos.onTouchEvent(ev);
        return true;
    }
}
