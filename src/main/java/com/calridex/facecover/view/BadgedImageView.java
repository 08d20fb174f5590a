/*
 * Draws an image view, sized by SquareImageView's measuring, with an optional "GIF" text badge
 * painted over it. The badge is a BadgeDrawable that renders its text into a bitmap once, when it
 * is constructed. The view places that badge inside its own area with Gravity and paints it after
 * the image in onDraw. Placement is computed in onSizeChanged, or lazily in onDraw if drawing
 * comes first, and badgePositioned records that it has been done. Callers switch the badge on with
 * setBadgeVisible and tint it with setBadgeColor.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.calridex.facecover.R;

public class BadgedImageView extends SquareImageView {

    private Drawable badge;
    private boolean badgeVisible;
    private int badgeGravity;
    private int badgeMargin;
    /**
     * Set true by positionBadge, so onDraw repeats the Gravity computation only when no placement
     * has happened yet.
     */
    private boolean badgePositioned = false;

    public BadgedImageView(Context context) {
        this(context, null);
    }

    public BadgedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badge = new BadgeDrawable(context, "GIF", Color.WHITE);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BadgedImageView, 0, 0);
        // Styleable index 0 is read as the gravity, defaulting to BOTTOM|END; index 1 is a margin
        // in pixels used for both the horizontal and the vertical offset.
        badgeGravity = ta.getInt(0, Gravity.BOTTOM | Gravity.END);
        badgeMargin = ta.getDimensionPixelSize(1, 0);
        ta.recycle();
    }

    /**
     * Only stores the flag; the view is not invalidated here, so the change appears on the next
     * draw.
     */
    public void setBadgeVisible(boolean show) {
        badgeVisible = show;
    }

    /**
     * Drawable.setColorFilter(int, Mode) builds a PorterDuffColorFilter and passes it to
     * BadgeDrawable.setColorFilter, which puts it on the bitmap paint; SRC_IN recolours every
     * drawn pixel, text and shadow alike, while keeping its alpha.
     */
    public void setBadgeColor(@ColorInt int color) {
        badge.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeVisible) {
            // Covers a draw that happens before any size change has positioned the badge.
            if (!badgePositioned) positionBadge();
            badge.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A new size moves the target rectangle, so the badge is placed again on every size
        // change.
        positionBadge();
    }


    /**
     * Gravity.apply fits a rectangle of the badge's intrinsic size into the whole view, inset by
     * the margin, and writes it into outRect. Example: a 200x200 view, a 56x36 badge, BOTTOM|END
     * and a 10px margin give bounds (134,154)-(190,190).
     */
    private void positionBadge() {
        Rect gravityTargetRect = new Rect(0, 0, getWidth(), getHeight());
        Rect outRect = badge.getBounds();
        Gravity.apply(badgeGravity,
                badge.getIntrinsicWidth(),
                badge.getIntrinsicHeight(),
                gravityTargetRect, badgeMargin, badgeMargin,
                outRect);
        badge.setBounds(outRect);
        badgePositioned = true;
    }

    /**
     * Inner class that renders a fixed text with a shadow into a bitmap once, then only copies
     * that bitmap to the top-left of its bounds.
     */
    class BadgeDrawable extends Drawable {


        private static final int TEXT_SIZE_SP = 14;
        private static final int PADDING_DP = 4;
        private static final String TYPEFACE_NAME = "sans-serif-black";
        private static final int OPACITY = 0;

        private int width;
        private int height;
        private String text;
        private final Paint paint;
        private Bitmap bitmap;

        /**
         * bitmap is always null when this runs, so only a null text skips rendering; width and
         * height then stay 0 and draw paints nothing. Padding is 4dp and text is 14sp. Example:
         * with density and scaledDensity 2, padding is 8px, so text bounds of 40x20 give a 56x36
         * bitmap.
         */
        BadgeDrawable(Context context, String text, int color) {
            if (bitmap == null && text != null) {
                this.text = text;
                final Resources resources = context.getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                float dp = metrics.density;
                float sp = metrics.scaledDensity;

                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
                        | Paint.SUBPIXEL_TEXT_FLAG);
                textPaint.setTypeface(Typeface.create(TYPEFACE_NAME, Typeface.NORMAL));
                textPaint.setTextSize(sp * TEXT_SIZE_SP);
                textPaint.setColor(color);
                textPaint.setShadowLayer(2f /* radius*/, 2f /* dx*/, 2f /* dy*/, 0x80000000 /* color */);

                final float padding = dp * PADDING_DP;

                Rect bounds = new Rect();
                textPaint.getTextBounds(this.text, 0, this.text.length(), bounds);
                this.height = (int) (bounds.height() + padding + padding);
                this.width = (int) (bounds.width() + padding + padding);

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setHasAlpha(true);

                Canvas canvas = new Canvas(bitmap);
                // Text starts padding pixels from the left, with its baseline padding pixels above
                // the bitmap's bottom edge.
                canvas.drawText(this.text, padding /* x */, this.height - padding /* y */, textPaint);
            }

            paint = new Paint();
        }

        @Override
        public void draw(Canvas canvas) {
            // The bitmap is drawn at its own size; only the bounds' left and top are used, never
            // their width or height.
            if (bitmap != null)
                canvas.drawBitmap(bitmap, getBounds().left /* left */, getBounds().top /* top */, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            // ignore
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return OPACITY;
        }

        /**
         * Intrinsic width and height are the rendered bitmap's size, which positionBadge feeds
         * into the Gravity computation.
         */
        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }
    }
}
