package com.calridex.facecover.view.dragtoplayout;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Every overload counts a null view as being at the top.
 */
public class ScrollUtils {
    public static boolean isViewAtTop(ScrollView scrollView) {
        boolean atTop = false;
        if (scrollView == null) return true;
        if (scrollView.getScrollY() <= 0) {
            atTop = true;
        }
        return atTop;
    }

    public static boolean isViewAtTop(WebView webView) {
        boolean atTop = false;
        if (webView == null) return true;
        if (webView.getScrollY() <= 0) {
            atTop = true;
        }
        return atTop;
    }

    public static boolean isViewAtTop(AbsListView absListView) {
        boolean atTop = false;
        if (absListView == null) return true;
        // An empty list counts as at the top. Otherwise the first item must be the first attached
        // child and its top must sit at or below the list's top edge.
        if (absListView.getChildCount() <= 0 || (absListView.getFirstVisiblePosition() == 0
                && absListView.getChildAt(0).getTop() >= 0)) {
            atTop = true;
        }
        return atTop;
    }

    public static boolean isViewAtTop(RecyclerView recyclerView) {
        boolean atTop = false;
        if (recyclerView == null) return true;
        if (recyclerView.getChildCount() <= 0 || (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) == 0
                && recyclerView.getChildAt(0).getTop() >= 0)) {
            atTop = true;
        }
        return atTop;
    }
}
