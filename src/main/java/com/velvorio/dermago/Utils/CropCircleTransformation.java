/*
 * A Picasso transformation that crops a bitmap to its central square and paints that square as an
 * anti-aliased circle on a new ARGB_8888 bitmap, leaving the corners transparent.
 */
package com.velvorio.dermago.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

// recorta la imagen en circulo (foto del usuario)
public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300x200 source, size is 200 and the crop starts at x=50, y=0.
        Bitmap cuadrado = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap may return the source itself when the crop covers all of it. In that case
        // the later recycle of cuadrado releases it.
        if (cuadrado != source) {
            source.recycle();
        }
        Bitmap circulo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(cuadrado, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        new Canvas(circulo).drawCircle(r, r, r, paint);
        cuadrado.recycle();
        return circulo;
    }

    @Override
    public String key() {
        return "CropCircleTransformation()";
    }
}
