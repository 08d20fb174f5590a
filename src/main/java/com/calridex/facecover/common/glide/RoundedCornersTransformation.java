/*
 * Paints the source through a clamped bitmap shader into a rounded rectangle covering a bitmap of
 * the same size, taken from the pool when it has one. The radius is the only parameter, and it is
 * part of the cache id.
 */
package com.calridex.facecover.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of the source with the given radius in pixels, keeping its size.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private final int radius;

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source size and does not use outWidth or outHeight. For example, a
        // 300×200 source with radius 20 gives a 300×200 result with corners of radius 20.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The rectangle covers the whole bitmap, so the shader maps source pixels one to one and
        // only the corners are cut.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Including the radius keeps results with different radii apart in Glide's cache.
        return getClass().getName() + "(radius=" + radius + ")";
    }
}
