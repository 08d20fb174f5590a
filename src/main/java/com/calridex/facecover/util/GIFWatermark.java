/*
 * Glide transformation that copies the image onto a same-sized ARGB_8888 bitmap and paints the
 * ic_badge_gif drawable in its bottom-right corner, inset by margin pixels on both axes; the
 * requested output size is not used.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calridex.facecover.R;

/**
 * 为图片加水印的类
 */
public class GIFWatermark extends BitmapTransformation {
    private Context context;
    private int margin;

    public GIFWatermark(Context context, int margin) {
        super(context);
        this.context = context;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int destWidth = toTransform.getWidth();
        int desHeight = toTransform.getHeight();
        Bitmap toReuse = pool.get(destWidth, desHeight, Bitmap.Config.ARGB_8888);
        if (toReuse == null) {
            toReuse = Bitmap.createBitmap(destWidth, desHeight, Bitmap.Config.ARGB_8888);
        }
        // The badge is decoded again on every transform. With a 300x200 image, a 40x20 badge and
        // margin 8, it is drawn at x 252, y 172; a badge wider than the image gets a negative x
        // and is clipped.
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_badge_gif);
        int x = destWidth - watermark.getWidth() - margin;
        int y = desHeight - watermark.getHeight() - margin;
        Canvas canvas = new Canvas(toReuse);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        canvas.drawBitmap(watermark, x, y, paint);
        return toReuse;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
