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
 * Scales the source so that it covers the requested size.
 */
public class CenterCropTransformation extends BitmapTransformation {

  /**
   * Dithering and bitmap filtering smooth the scaled output.
   */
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
    return getClass().getName();
  }

  private static Bitmap centerCrop(Bitmap source, BitmapPool pool, int width, int height) {
    // A source of exactly the requested size is returned as is, with no copy.
    if (source.getWidth() == width && source.getHeight() == height) {
      return source;
    }

    // scale so that the bitmap covers the requested size
    final float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
    // The cast truncates the fraction.
    int scaledWidth = (int) (source.getWidth() * scale);
    int scaledHeight = (int) (source.getHeight() * scale);

    // A scale of 1, e.g. 200x100 into 100x100, leaves the source unchanged.
    if (source.getWidth() == scaledWidth && source.getHeight() == scaledHeight) {
      return source;
    }

    Bitmap.Config config = getConfigOrDefault(source);

    Bitmap outBitmap = pool.get(scaledWidth, scaledHeight, config);
    if (outBitmap == null) {
      outBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, config);
    }

    TransformationUtils.setAlpha(source, outBitmap);

    Canvas canvas = new Canvas(outBitmap);
    Matrix matrix = new Matrix();
    matrix.setScale(scale, scale);
    canvas.drawBitmap(source, matrix, new Paint(PAINT_FLAGS));

    return outBitmap;
  }

  private static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
    // getConfig() can be null; ARGB_8888 is then used.
    Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    return config;
  }

}
