package com.calridex.facecover.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

public class DragTopUtil {
    /**
     * A null or empty list counts as at top. Otherwise true when the first item is shown and its
     * top edge is not above the view's top.
     */
    public static boolean isAbsListViewAtTop(AbsListView absListView) {
        if (absListView == null || absListView.getChildCount() <= 0) {
            return true;
        }
        final View topView = absListView.getChildAt(0);
        return absListView.getFirstVisiblePosition() == 0 && topView.getTop() >= 0;
    }

    /**
     * Same rule as isAbsListViewAtTop.
     */
    public static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getChildCount() <= 0) {
            return true;
        }
        final View topView = recyclerView.getChildAt(0);
        return recyclerView.getChildAdapterPosition(topView) == 0 && topView.getTop() >= 0;
    }
}
