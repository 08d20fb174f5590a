/*
 * Gives each cell left, right and top offsets worked out from its span index and span size and
 * from the span count of the layout manager. Any other layout manager keeps the defaults of one
 * span at index 0. Left and right are split so that every column loses the same total width. Rows
 * after the first get a top gap, and every row does when includeEdge is set.
 */
package com.calridex.facecover.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Gaps of {@code spacing} px between the cells of a grid, split so that every column keeps the
 * same width; nothing along the outer edges. Items that span the whole row (headers, footers)
 * get no side gaps. Works with GridLayoutManager, StaggeredGridLayoutManager and, as one column,
 * LinearLayoutManager.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingDecoration(int spacing) {
        this(spacing, false);
    }

    /**
     * With {@code includeEdge} the outer edges get the gap too.
     */
    protected GridSpacingDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        // Default for a linear list, where only position 0 is in the first row.
        boolean firstRow = position == 0;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanCount = grid.getSpanCount();
            spanIndex = params.getSpanIndex();
            spanSize = params.getSpanSize();
            // The span group index is the row number, so a first row whose items have different
            // span sizes is still found exactly.
            firstRow = grid.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            StaggeredGridLayoutManager.LayoutParams params =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            spanCount = staggered.getSpanCount();
            spanIndex = params.getSpanIndex();
            spanSize = params.isFullSpan() ? spanCount : 1;
            // For staggered grids the first row is approximated as the first spanCount positions.
            firstRow = position < spanCount;
        }
        // Full-row items get only a top gap. The spanCount > 1 test sends a one-column list down
        // the normal path, which gives it left and right 0 anyway.
        if (spanSize >= spanCount && spanCount > 1) {
            outRect.top = includeEdge || !firstRow ? spacing : 0;
            return;
        }
        // A negative span index, for a view not yet assigned a span, is treated as the first
        // column.
        if (spanIndex < 0) {
            spanIndex = 0;
        }
        if (includeEdge) {
            // Example with spacing 12 and 3 columns: column 0 gets left 12 and right 4, column 1
            // gets 8 and 8, column 2 gets 4 and 12. Each column loses 16 px, and neighbours are 4
            // + 8 = 12 px apart.
            outRect.left = spacing - spanIndex * spacing / spanCount;
            outRect.right = (spanIndex + spanSize) * spacing / spanCount;
            outRect.top = spacing;
        } else {
            // Example with spacing 12 and 3 columns: column 0 gets left 0 and right 8, column 1
            // gets 4 and 4, column 2 gets 8 and 0. Each column loses 8 px, and neighbours are 8 +
            // 4 = 12 px apart.
            outRect.left = spanIndex * spacing / spanCount;
            outRect.right = spacing - (spanIndex + spanSize) * spacing / spanCount;
            outRect.top = firstRow ? 0 : spacing;
        }
    }
}
