package com.calridex.facecover.util;

import android.content.Context;

/**
 * dp to pixels with the density of a context's resources.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Rounded to the nearest pixel: 60 dp at density 3 gives 180.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
