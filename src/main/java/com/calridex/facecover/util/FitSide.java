/*
 * Glide transformation that scales a bitmap uniformly by the larger of the two target-to-source
 * ratios, so the result covers the requested width and height; nothing is cropped, so one side may
 * come out larger than requested. A pooled bitmap of the scaled size is reused when Glide's pool
 * has one, otherwise a new one is created.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class FitSide extends BitmapTransformation {
    public static final int PAINT_FLAGS = 6;

    public FitSide(Context context) {
        super(context);
    }

    public FitSide(BitmapPool bitmapPool) {
        super(bitmapPool);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return scaleToFill(toTransform, pool, outWidth, outHeight);
    }

    @Override
    public String getId() {
        // The class name serves as Glide's id for this transformation, so every FitSide instance
        // shares cached results.
        return this.getClass().getName();
    }


    private static Bitmap scaleToFill(Bitmap inBitmap, BitmapPool pool, int width, int height) {
        if (inBitmap.getWidth() != width || inBitmap.getHeight() != height) {
            float widthPercentage = (float) width / inBitmap.getWidth();
            float heightPercentage = (float) height / inBitmap.getHeight();
            // Taking the larger ratio makes both sides reach the target. For 100x50 into 300x300
            // the ratios are 3 and 6, so the scale is 6 and the output is 600x300. For 200x100
            // into 100x100 the ratios are 0.5 and 1, so the scale is 1 and the input comes back
            // unchanged.
            float scaleFactor = Math.max(widthPercentage, heightPercentage);
            int scaledWidth = (int) (inBitmap.getWidth() * scaleFactor);
            int scaledHeight = (int) (inBitmap.getHeight() * scaleFactor);
            if (inBitmap.getWidth() == scaledWidth && inBitmap.getHeight() == scaledHeight) {
                return inBitmap;
            }

            Bitmap toReuse = pool.get(scaledWidth, scaledHeight, getConfigOrDefault(inBitmap));
            if (toReuse == null) {
                toReuse = Bitmap.createBitmap(scaledWidth, scaledHeight, getConfigOrDefault(inBitmap));
            }

            // Copies the input's alpha setting to the output before drawing into it.
            TransformationUtils.setAlpha(inBitmap, toReuse);
            Bitmap result = toReuse;
            Canvas canvas = new Canvas(toReuse);
            Matrix matrix = new Matrix();
            matrix.setScale(scaleFactor, scaleFactor);
            Paint paint = new Paint(PAINT_FLAGS);
            canvas.drawBitmap(inBitmap, matrix, paint);
            return result;
        }
        return inBitmap;
    }

    /**
     * Falls back to ARGB_8888 when the bitmap reports no config, so pool lookup and creation
     * always get a concrete config.
     */
    private static Bitmap.Config getConfigOrDefault(Bitmap inBitmap) {
        return inBitmap.getConfig() != null?inBitmap.getConfig():Bitmap.Config.ARGB_8888;
    }
}
