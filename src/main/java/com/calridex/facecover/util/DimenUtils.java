package com.calridex.facecover.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Dimensions of views: dp to pixels, the screen width, and backgrounds.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dpToPx(int dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
