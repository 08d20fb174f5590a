/*
 * Reserves a strip after every item except the last and, when the paint is visible, fills that
 * strip with the divider colour. getItemOffsets and onDraw skip the same items: those with no
 * adapter position and the last one by the state's item count. So the painted line always sits in
 * a gap that was reserved. The nested Builder collects orientation, size and colour and hands them
 * to the private constructor, which is the only way to make one.
 */
package com.calridex.facecover.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Line of {@code size} px between the items of a linear list, under each item in a vertical list
 * and to its right in a horizontal one; none after the last item. A transparent line (no colour
 * set) only spaces the items.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    private DividerDecoration(int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // NO_POSITION covers views the adapter no longer holds. With 5 items, positions 0 to 3 get
        // a gap and 4 gets none; with 0 items, count - 1 is -1, so every view gets none.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The Builder's default colour 0 has alpha 0, so without a colour nothing is drawn and the
        // decoration only spaces the items; a size of 0 or less also draws nothing.
        if (paint.getAlpha() == 0 || size <= 0) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the child's translation keeps the line attached to an item while it animates,
            // for example during a move or removal.
            int tx = Math.round(child.getTranslationX());
            int ty = Math.round(child.getTranslationY());
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts just past the child's right margin and spans the parent's height
                // inside its vertical padding.
                int left = child.getRight() + params.rightMargin + tx;
                canvas.drawRect(left, parent.getPaddingTop(), left + size,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            } else {
                // Same rule turned for vertical lists: the line starts under the bottom margin and
                // spans the width inside the horizontal padding.
                int top = child.getBottom() + params.bottomMargin + ty;
                canvas.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            }
        }
    }

    /**
     * Vertical list, 1 px, transparent unless a colour is set.
     */
    public static class Builder {
        private final Context context;
        private int orientation = LinearLayoutManager.VERTICAL;
        private int size = 1;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1).
         */
        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Thickness in px.
         */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorRes(int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(orientation, size, color);
        }
    }
}
