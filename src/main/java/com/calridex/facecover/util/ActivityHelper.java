package com.calridex.facecover.util;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.calridex.facecover.R;

/**
 * Window setup shared by the screens: the status bar colour.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Gives the status bar the theme's colorPrimaryDark.
     */
    public static void init(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(R.attr.colorPrimaryDark, value, true)) {
            setStatusBarColor(activity, value.data);
        }
    }

    /**
     * color is a colour value, not a resource id. Has no effect before Android 5.0.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
