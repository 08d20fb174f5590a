/*
 * A ViewPager whose paging a static flag switches off for every instance at once, and which leaves
 * horizontal drags to HorizontalListView children.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPage extends ViewPager {
	public static boolean isViewPageScrollFalse = false;

	public CustomViewPage(Context context) {
		super(context);
	}

	public CustomViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the flag is set, the pager neither intercepts nor handles touches.
		if (isViewPageScrollFalse) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isViewPageScrollFalse) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Reporting the list as scrollable keeps its drags from turning pages.
		if (v instanceof HorizontalListView) {
			return true;
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}

}
