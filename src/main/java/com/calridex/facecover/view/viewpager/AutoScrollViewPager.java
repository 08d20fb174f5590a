package com.calridex.facecover.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page every interval while auto scroll runs, going back to the
 * first page after the last. Auto-scrolled pages move {@code durationFactor} times slower than a
 * swipe; a touch can pause auto scroll until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long DEFAULT_INTERVAL = 1500;
    private static final int MSG_SCROLL = 0;

    private long interval = DEFAULT_INTERVAL;
    private boolean stopScrollWhenTouch = true;
    private boolean borderAnimation = true;
    private double autoScrollDurationFactor = 1.0;
    private boolean autoScrolling;
    private boolean stoppedByTouch;
    private DurationScroller scroller;
    private final Handler handler = new ScrollHandler(this);

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    /**
     * Time between two automatic page turns, in milliseconds.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Whether a touch pauses auto scroll until the finger is lifted.
     */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * Whether the jump from the last page back to the first is animated.
     */
    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    /**
     * How many times longer an automatic page turn takes than a swipe.
     */
    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollDurationFactor = factor;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        scheduleNext(interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeMessages(MSG_SCROLL);
    }

    private void scheduleNext(long delay) {
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (scroller != null) {
            scroller.factor = autoScrollDurationFactor;
        }
        if (next >= count) {
            setCurrentItem(0, borderAnimation);
        } else {
            setCurrentItem(next, true);
        }
        if (scroller != null) {
            scroller.factor = 1.0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            scheduleNext(interval);
        }
    }

    /**
     * ViewPager keeps its Scroller private; swapping it is the only way to lengthen page turns.
     * Without it pages still turn, at the normal speed.
     */
    private void installScroller() {
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            scroller = null;
        }
    }

    /**
     * Scroller whose scroll durations are multiplied by {@link #factor}.
     */
    private static class DurationScroller extends Scroller {
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }

    private static class ScrollHandler extends Handler {
        private final WeakReference<AutoScrollViewPager> pagerRef;

        ScrollHandler(AutoScrollViewPager pager) {
            super(Looper.getMainLooper());
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoScrollViewPager pager = pagerRef.get();
            if (pager == null || msg.what != MSG_SCROLL || !pager.autoScrolling) {
                return;
            }
            pager.scrollOnce();
            pager.scheduleNext(pager.interval);
        }
    }
}
