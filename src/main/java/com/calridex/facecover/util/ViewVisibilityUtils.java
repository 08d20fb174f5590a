/*
 * Switches between a content view and a progress view from an integer state code.
 */
package com.calridex.facecover.util;

import android.view.View;

public class ViewVisibilityUtils {
    public static void setVisibilityByState(int state, View showingView, View progressView) {
        // States 1 and 2 show only progress, 3, 4 and 6 show only content, 5 hides both, and any
        // other value leaves both views as they were.
        switch (state) {
            case 1:
            case 2:
                showingView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
            case 6:
                showingView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                break;
            case 5:
                showingView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                break;
        }
    }
}
