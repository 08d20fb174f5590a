/*
 * A ViewPager whose swipe handling can be switched off with setSwipeable(false); only touch input
 * is blocked, so page changes made in code still work.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockableViewPager extends ViewPager {

    /**
     * False after the one-argument constructor and true after the XML constructor.
     */
    private boolean swipeable;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeable = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets touches reach the pages instead of the pager capturing them for a
        // swipe.
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    public void setSwipeable(boolean enabled) {
        swipeable = enabled;
    }
}
