// Stand-in for 500px BlurringView (not served by any registry): on each draw it renders the blurred view into a
// scaled-down bitmap, blurs that with the FastBlur stand-in (no RenderScript), draws it scaled back up over the area
// this view covers, then lays the overlay colour on top. Call invalidate() when the blurred view changes.
package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.qiujuer.imageblurring.util.FastBlur;

public class BlurringView extends View {

    private View blurredView;
    private int blurRadius = 15;
    private int downsampleFactor = 8;
    private int overlayColor = Color.TRANSPARENT;

    private Bitmap buffer;
    private boolean rendering;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] ownLocation = new int[2];
    private final int[] blurredLocation = new int[2];

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view whose drawing shows, blurred, through this one. */
    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    public void setBlurRadius(int radius) {
        this.blurRadius = Math.max(0, radius);
        invalidate();
    }

    /** The blurred view is rendered at 1/factor of its size before blurring. */
    public void setDownsampleFactor(int factor) {
        if (factor < 1) {
            throw new IllegalArgumentException("Downsample factor must be at least 1: " + factor);
        }
        this.downsampleFactor = factor;
        invalidate();
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rendering guards against drawing ourselves while rendering a blurred view that contains us.
        if (blurredView != null && !rendering) {
            int bw = blurredView.getWidth();
            int bh = blurredView.getHeight();
            if (bw > 0 && bh > 0) {
                int sw = Math.max(1, bw / downsampleFactor);
                int sh = Math.max(1, bh / downsampleFactor);
                if (buffer == null || buffer.getWidth() != sw || buffer.getHeight() != sh) {
                    if (buffer != null) {
                        buffer.recycle();
                    }
                    buffer = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
                }
                buffer.eraseColor(Color.TRANSPARENT);
                Canvas small = new Canvas(buffer);
                small.scale(sw / (float) bw, sh / (float) bh);
                rendering = true;
                try {
                    blurredView.draw(small);
                } finally {
                    rendering = false;
                }
                FastBlur.doBlur(buffer, blurRadius, true);

                getLocationInWindow(ownLocation);
                blurredView.getLocationInWindow(blurredLocation);
                int save = canvas.save();
                canvas.translate(blurredLocation[0] - ownLocation[0], blurredLocation[1] - ownLocation[1]);
                canvas.scale(bw / (float) sw, bh / (float) sh);
                canvas.drawBitmap(buffer, 0f, 0f, paint);
                canvas.restoreToCount(save);
            }
        }
        canvas.drawColor(overlayColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
        }
    }
}
