/*
 * Works in two steps. First it centre-crops the source to a square, reusing a pooled bitmap where
 * it can. Then it paints that square through a bitmap shader as a circle into a second bitmap. The
 * intermediate square goes back to the pool once the circle is drawn.
 */
package com.calridex.facecover.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the source to the center square of the requested size and draws it as a circle.
 */
public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The side is the smaller requested size. For example, 200×120 gives 120, and the circle
        // is centred at (60, 60) with radius 60.
        int size = Math.min(outWidth, outHeight);
        Bitmap recycled = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Bitmap squared = TransformationUtils.centerCrop(recycled, toTransform, size, size);
        // centerCrop may return without using the pooled bitmap, for example when it hands back
        // the source unchanged. The unused bitmap then goes back to the pool, or is freed if the
        // pool refuses it.
        if (recycled != null && recycled != squared && !pool.put(recycled)) {
            recycled.recycle();
        }

        // A second bitmap is needed because the shader reads from squared while the circle is
        // drawn.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // squared is only an intermediate. When it is not the source, it is handed back once
        // drawn; the source itself is left to Glide.
        if (squared != toTransform && !pool.put(squared)) {
            squared.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key. The transformation has no parameters, so the class
        // name is enough.
        return getClass().getName();
    }
}
