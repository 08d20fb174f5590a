/*
 * A CoordinatorLayout that refuses nested scrolling until setScrollable(true) is called, because
 * scrollable starts false. While it refuses, the nested scroll is not accepted here, so the
 * children's behaviors receive no scroll events from it.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class LockableCoordinatorLayout extends CoordinatorLayout {

    private boolean scrollable = false;

    public LockableCoordinatorLayout(Context context) {
        super(context);
    }

    public LockableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // The flag is checked first, so super is never consulted while the layout is locked.
        return scrollable && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
