/*
 * A CoordinatorLayout behavior that accepts only vertical nested scrolls and turns scroll,
 * pre-scroll and fling callbacks into an up or down direction for subclasses, delivered through
 * three abstract hooks. Pre-scroll and post-scroll each keep their own running total and last
 * direction, so the two can disagree. A fling overwrites the pre-scroll direction. The overrides
 * from onNestedPreFling onward, apart from the abstract hooks, only delegate to the superclass.
 */
package com.calridex.facecover.view.behavior;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * {@link android.support.design.widget.CoordinatorLayout.Behavior} for handling vertical
 * nested scrolling
 */
public abstract class VerticalScrollingBehavior<V extends View> extends
        CoordinatorLayout.Behavior<V> {

    /**
     * Running sum of dyUnconsumed since the last sign change; it resets to 0 when a delta of the
     * opposite sign arrives.
     */
    private int scrollAccumulator = 0;
    private int preScrollAccumulator = 0;

    /**
     * Starts as SCROLL_NONE and changes only when a delta's sign runs against a nonzero
     * accumulator.
     */
    private int scrollDirection = 0;
    private int preScrollDirection = 0;

    public VerticalScrollingBehavior() {
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @ScrollDirection
    public int getScrollDirection() {
        return scrollDirection;
    }

    @ScrollDirection
    public int getPreScrollDirection() {
        return preScrollDirection;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Returning false for scrolls without the vertical axis means the other nested callbacks
        // are not delivered for them.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target,
                nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child,
                               View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {

        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Positive deltas mean SCROLL_UP and negative ones SCROLL_DOWN. From a fresh state, +5
        // leaves the direction NONE with an accumulator of 5; -3 then sets SCROLL_DOWN with -3; +4
        // then sets SCROLL_UP with 4. A run in one direction never changes the direction again.
        if (dyUnconsumed > 0 && scrollAccumulator < 0) {
            scrollAccumulator = 0;
            scrollDirection = ScrollDirection.SCROLL_UP;
        }
        if (dyUnconsumed < 0 && scrollAccumulator > 0) {
            scrollAccumulator = 0;
            scrollDirection = ScrollDirection.SCROLL_DOWN;
        }

        scrollAccumulator += dyUnconsumed;

        // The last two arguments are filled with dyConsumed and the accumulated unconsumed
        // distance.
        onScrolled(coordinatorLayout, child, scrollDirection, dyConsumed, scrollAccumulator);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child,
                                  View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Applies the same sign-flip rule to the raw dy before the target scrolls; the hook
        // receives the direction on every call, even when it is unchanged.
        if (dy > 0 && preScrollAccumulator < 0) {
            preScrollAccumulator = 0;
            preScrollDirection = ScrollDirection.SCROLL_UP;
        }
        if (dy < 0 && preScrollAccumulator > 0) {
            preScrollAccumulator = 0;
            preScrollDirection = ScrollDirection.SCROLL_DOWN;
        }
        preScrollAccumulator += dy;
        onPreScrolled(coordinatorLayout, child, target, dx, dy, consumed,
                preScrollDirection);

    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child,
                                 View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A velocity of 0 counts as SCROLL_DOWN. The result also becomes the starting direction
        // for later pre-scrolls, while preScrollAccumulator is left as it was.
        preScrollDirection = (velocityY > 0) ? ScrollDirection.SCROLL_UP
                : ScrollDirection.SCROLL_DOWN;
        return onScrollFling(coordinatorLayout,
                child, target,
                velocityX, velocityY, preScrollDirection);
    }

    /**
     * Called for every vertical pre-scroll with the current pre-scroll direction, which can still
     * be SCROLL_NONE before the first sign change.
     */
    public abstract void onPreScrolled(CoordinatorLayout coordinatorLayout, V child,
                                       View target, int dx, int dy, int[] consumed,
                                       @ScrollDirection int scrollDirection);

    public abstract void onScrolled(CoordinatorLayout coordinatorLayout, V child,
                                    @ScrollDirection int scrollDirection,
                                    int dxConsumed, int dxUnconsumed);

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                    float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }

    /**
     * Whatever this returns is returned from onNestedFling as the consumed flag.
     */
    protected abstract boolean onScrollFling(CoordinatorLayout coordinatorLayout, V child,
                                             View target, float velocityX, float velocityY,
                                             @ScrollDirection int scrollDirection);

    /**
     * Source-only constants: 1 for up, -1 for down and 0 for none; the annotation marks int
     * parameters and return values that hold one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollDirection {
        int SCROLL_UP = 1;
        int SCROLL_DOWN = -1;
        int SCROLL_NONE = 0;
    }

}
