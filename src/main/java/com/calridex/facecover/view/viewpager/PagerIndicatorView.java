/*
 * Draws one dot per real page in a single row, spaced by a fixed gap, and marks the dot at
 * selectedIndex. Given drawables it draws those; otherwise it draws white circles, the unselected
 * ones translucent. setCount re-measures because the width depends on the count, while
 * setSelectedIndex only redraws. The parent view calls both from its updateIndicator.
 */
package com.calridex.facecover.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of page dots for a {@link LoopViewPager}: the selected page's dot uses the selected
 * drawable, the others the normal one. Without drawables (as from XML) it draws white circles,
 * the selected one opaque.
 */
public class PagerIndicatorView extends View {

    /**
     * Default dot diameter. It can be enlarged to the drawables' intrinsic size but never shrunk
     * below this.
     */
    private static final float DOT_SIZE_DP = 6f;
    private static final float DOT_GAP_DP = 6f;

    private Drawable selectedDrawable;
    private Drawable normalDrawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotSize;
    private int dotGap;
    private int count;
    private int selectedIndex;

    /**
     * A resource id of 0 means no drawable for that state, and circles are drawn instead. The
     * two-argument constructor runs first, so dotSize already holds its dp default before it is
     * compared with the drawables.
     */
    public PagerIndicatorView(Context context, int selectedRes, int normalRes) {
        this(context, (AttributeSet) null);
        if (selectedRes != 0) {
            selectedDrawable = ContextCompat.getDrawable(context, selectedRes);
        }
        if (normalRes != 0) {
            normalDrawable = ContextCompat.getDrawable(context, normalRes);
        }
        // Takes the largest of the default and both intrinsic sizes. At xhdpi the default is 12px,
        // so a 20px drawable makes every dot 20px.
        dotSize = Math.max(dotSize, Math.max(intrinsicSize(selectedDrawable), intrinsicSize(normalDrawable)));
    }

    public PagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotSize = dp(DOT_SIZE_DP);
        dotGap = dp(DOT_GAP_DP);
        // Opaque white. onDraw changes only the alpha per dot.
        paint.setColor(0xFFFFFFFF);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private static int intrinsicSize(Drawable drawable) {
        // Takes the larger side, so a non-square drawable still fits in a square slot. A drawable
        // without an intrinsic size reports -1, which loses to the others in max.
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * A changed count changes the measured width, so a layout pass is requested as well as a
     * redraw.
     */
    void setCount(int count) {
        if (this.count != count) {
            this.count = count;
            requestLayout();
            invalidate();
        }
    }

    /**
     * The size does not depend on the selection, so a redraw is enough. An index outside
     * 0..count-1 leaves every dot unselected.
     */
    void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example 3 dots of 12px with 12px gaps give 36 + 24 = 60px plus padding. With 0 dots
        // only the padding remains.
        int width = getPaddingLeft() + getPaddingRight() + (count > 0 ? count * dotSize + (count - 1) * dotGap : 0);
        int height = getPaddingTop() + getPaddingBottom() + dotSize;
        // resolveSize keeps the wanted size unless the parent's spec is EXACTLY or a smaller
        // AT_MOST.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            boolean selected = i == selectedIndex;
            Drawable drawable = selected ? selectedDrawable : normalDrawable;
            if (drawable != null) {
                drawable.setBounds(left, top, left + dotSize, top + dotSize);
                drawable.draw(canvas);
            } else {
                // Unselected circles get alpha 110 of 255, a bit under half opacity.
                paint.setAlpha(selected ? 255 : 110);
                // Centres the circle in the same dotSize square that a drawable would fill.
                canvas.drawCircle(left + dotSize / 2f, top + dotSize / 2f, dotSize / 2f, paint);
            }
            // Advances by one slot, matching the width formula in onMeasure.
            left += dotSize + dotGap;
        }
    }
}
