package com.calridex.facecover.util;

import android.content.res.Resources;

/**
 * Screen metrics for placing faces: the width in pixels of the device screen.
 */
public final class PopupUtils {

    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    private PopupUtils() {
    }
}
