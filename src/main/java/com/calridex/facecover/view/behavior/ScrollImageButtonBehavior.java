/*
 * Slides an ImageButton inside a CoordinatorLayout below its resting place when nested content
 * reports SCROLL_UP, and back to zero translation on SCROLL_DOWN. Both pre-scroll and fling events
 * supply the direction, as computed by VerticalScrollingBehavior. onLayoutChild records the
 * child's bottom margin, which sets the hide distance. The hidden flag stops repeated events in
 * one direction from restarting the animation.
 */
package com.calridex.facecover.view.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageButton;

public class ScrollImageButtonBehavior extends VerticalScrollingBehavior<ImageButton> {

    private final static int ANIMATION_DURATION = 200;
    private final static Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();
    private ViewPropertyAnimatorCompat animator;
    /**
     * True while the button is translated out; only a direction opposite to this state starts a
     * new slide.
     */
    private boolean hidden = false;
    private int bottomMargin;

    public ScrollImageButtonBehavior() {
    }

    public ScrollImageButtonBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void handleScrollDirection(ImageButton fAButton, int scrollDirection) {
        if (scrollDirection == ScrollDirection.SCROLL_DOWN && hidden) {
            hidden = false;
            translateButton(fAButton, 0);
        } else if (scrollDirection == ScrollDirection.SCROLL_UP && !hidden) {
            hidden = true;
            // Height plus bottom margin moves the button fully past its resting edge: a 48px
            // button with a 16px margin slides 64px down.
            translateButton(fAButton, fAButton.getHeight() + bottomMargin);

        }
    }

    private void translateButton(ImageButton button, int value) {
        prepareAnimator(button);
        animator.translationY(value)
                .start();
    }

    private void prepareAnimator(ImageButton button) {
        // One animator is created for the first button seen and then reused; cancel stops a slide
        // in progress so the new translationY target starts from the current position.
        if (animator == null) {
            animator = ViewCompat.animate(button);
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(INTERPOLATOR);
        } else {
            animator.cancel();
        }
    }

    @Override
    public void onScrolled(CoordinatorLayout coordinatorLayout, ImageButton child, @ScrollDirection int scrollDirection, int dxConsumed, int dxUnconsumed) {
        // empty on purpose
    }

    @Override
    public void onPreScrolled(CoordinatorLayout coordinatorLayout, ImageButton child, View target, int dx, int dy, int[] consumed, int scrollDirection) {
        handleScrollDirection(child, scrollDirection);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, ImageButton child, int layoutDirection) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // The cast requires the child's layout params to carry margins, which
        // CoordinatorLayout.LayoutParams do.
        bottomMargin = layoutParams.bottomMargin;
        // Layout is still delegated to the CoordinatorLayout; returning true tells it the child
        // has been laid out.
        coordinatorLayout.onLayoutChild(child, layoutDirection);
        return true;
    }

    @Override
    protected boolean onScrollFling(CoordinatorLayout coordinatorLayout, ImageButton child,
                                    View target, float velocityX, float velocityY, @ScrollDirection int scrollDirection) {
        handleScrollDirection(child, scrollDirection);
        // Returning true reports the fling as consumed by this behavior.
        return true;
    }


}
