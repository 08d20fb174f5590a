/*
 * Puts the gap before each item except the first: on its left in a horizontal list, above it
 * otherwise. So n items get n - 1 gaps. The nested builder is the only way to create one.
 */
package com.calridex.facecover.view.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap of {@code spacing} px between neighbouring items of a linear list, none before the first
 * item or after the last.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int spacing;

    private SpacingDecoration(int orientation, int spacing) {
        this.orientation = orientation;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION is for views the adapter no longer holds; position 0 leads the list and
        // needs nothing before it.
        if (position == RecyclerView.NO_POSITION || position == 0) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(spacing, 0, 0, 0);
        } else {
            outRect.set(0, spacing, 0, 0);
        }
    }

    /**
     * Vertical list with no spacing unless set.
     */
    public static class ItemDecorationBuilder {
        private int orientation = LinearLayoutManager.VERTICAL;
        /**
         * Stays 0 unless spacing() is called, so build() alone gives a decoration that adds no
         * gaps.
         */
        private int spacing;

        public ItemDecorationBuilder(Context context) {
        }

        /**
         * LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1).
         */
        public ItemDecorationBuilder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Gap in px.
         */
        public ItemDecorationBuilder spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public SpacingDecoration build() {
            return new SpacingDecoration(orientation, spacing);
        }
    }
}
