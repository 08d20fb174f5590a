/*
 * Glide bitmap transformation whose output is always exactly the requested size. The output bitmap
 * comes from Glide's pool when one of that size and config is free, and is created otherwise. The
 * source is drawn into it through a scale-and-translate matrix with filtering and dithering.
 */
package com.calridex.facecover.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Scales the source so that it covers the requested size, and crops it to that size around its
 * centre.
 */
public class CenterCropTransformation extends BitmapTransformation {

  public static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;

  public CenterCropTransformation(Context context) {
    super(context);
  }

  public CenterCropTransformation(BitmapPool pool) {
    super(pool);
  }

  @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    return centerCrop(toTransform, pool, outWidth, outHeight);
  }

  @Override public String getId() {
    // The class name is the cache key, so every instance counts as the same transformation
    // whichever pool or context it was built with.
    return getClass().getName();
  }

  private static Bitmap centerCrop(Bitmap source, BitmapPool pool, int width, int height) {
    if (source.getWidth() == width && source.getHeight() == height) {
      // A source already of the requested size is returned as it is, and no bitmap is taken or
      // drawn.
      return source;
    }

    // scale so that the bitmap covers the requested size
    final float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
    // Example: a 200x100 source into 100x100 gives scale max(0.5, 1.0) = 1.0. It is drawn at
    // 200x100 and translated by (-50, 0), which cuts 50 pixels from each side. The int casts
    // truncate, so the scaled size can fall a pixel short.
    int scaledWidth = (int) (source.getWidth() * scale);
    int scaledHeight = (int) (source.getHeight() * scale);

    // A source with a null config falls back to ARGB_8888 for the output bitmap.
    Bitmap.Config config = getConfigOrDefault(source);

    Bitmap outBitmap = pool.get(width, height, config);
    if (outBitmap == null) {
      outBitmap = Bitmap.createBitmap(width, height, config);
    }

    TransformationUtils.setAlpha(source, outBitmap);

    Canvas canvas = new Canvas(outBitmap);
    Matrix matrix = new Matrix();
    matrix.setScale(scale, scale);
    // The part that overhangs is shared out on both sides.
    matrix.postTranslate((width - scaledWidth) / 2f, (height - scaledHeight) / 2f);
    canvas.drawBitmap(source, matrix, new Paint(PAINT_FLAGS));

    return outBitmap;
  }

  private static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
    Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    return config;
  }

}
