package com.calridex.facecover.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Sizes of the screen and dp to pixels. */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The screen's width (x) and height (y) in pixels. */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/** The screen's height over its width. */
	public static float getScreenRate(Context context) {
		Point p = getScreenMetrics(context);
		return (float) p.y / p.x;
	}

	/** Paints the status bar with the colour resource colorRes. */
	public static void setStatusBarColor(Activity activity, int colorRes) {
		ActivityHelper.setStatusBarColor(activity, activity.getResources().getColor(colorRes));
	}
}
