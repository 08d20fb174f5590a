/*
 * Wraps any PagerAdapter in a LoopAdapter that repeats its pages and maps each looped position
 * back to a real one with a modulo, so the pager can be swiped round without end. setAdapter
 * replaces the wrapper, detaching the old one's observer, and then jumps to the middle round. The
 * wrapper's observer re-centres the pager when the real count changes. Page selection, adapter
 * changes, restore and a new indicator all end in updateIndicator, which gives the indicator the
 * real count and the current item modulo that count. The indicator can only be inserted once a
 * parent exists, so attachIndicator runs both when it is set and when the pager is attached to a
 * window.
 */
package com.calridex.facecover.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * AutoScrollViewPager whose pages go round: the adapter given to {@link #setAdapter} is shown many
 * times over, starting in the middle, so a swipe past the last page reaches the first and the
 * other way round. A {@link PagerIndicatorView} set on it is placed at the bottom of the pager's
 * parent and follows the real page.
 */
public class LoopViewPager extends AutoScrollViewPager {

    /**
     * How many times the real pages are repeated.
     */
    private static final int LOOP_ROUNDS = 300;
    /**
     * Gap between the indicator and the parent's bottom edge. It is converted to pixels in
     * attachIndicator, so at xhdpi (density 2) it is 16px.
     */
    private static final float INDICATOR_MARGIN_DP = 8f;

    /**
     * The wrapper actually handed to the ViewPager, or null when no adapter is set. The real
     * adapter is reached only through it.
     */
    private LoopAdapter loopAdapter;
    /**
     * Optional. When null, updateIndicator returns at once.
     */
    private PagerIndicatorView indicatorView;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each page change, including setCurrentItem from moveToLoopStart, updates the selected
        // dot.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Unregisters the old wrapper from its real adapter, so changes there no longer move this
        // pager.
        if (loopAdapter != null) {
            loopAdapter.detach();
        }
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        // The wrapper must be installed before moveToLoopStart, because setCurrentItem is clamped
        // to the adapter's count.
        super.setAdapter(loopAdapter);
        // Without this the pager would start at 0, the first round, where a backward swipe has
        // nowhere to go.
        moveToLoopStart();
        updateIndicator();
    }

    /**
     * Shows the dots of {@code indicator} for the real pages; it is added to this pager's parent
     * when that is a FrameLayout or RelativeLayout and the indicator has no parent yet.
     */
    public void setIndicatorView(PagerIndicatorView indicator) {
        this.indicatorView = indicator;
        // Tries to insert the indicator now. If the pager has no parent yet, onAttachedToWindow
        // tries again.
        attachIndicator();
        updateIndicator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // By now getParent is set, so an indicator given before attachment gets inserted here.
        attachIndicator();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // The restored current item may differ from the one the indicator last showed.
        updateIndicator();
    }

    private void attachIndicator() {
        // Skips an indicator that is already in some layout, so it is never added twice and a
        // caller's own placement is kept.
        if (indicatorView == null || indicatorView.getParent() != null) {
            return;
        }
        ViewParent parent = getParent();
        // Converted once per call from dp to whole pixels; the fractional part is truncated by the
        // int cast.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATOR_MARGIN_DP,
                getResources().getDisplayMetrics());
        // Only these two parent types get the indicator placed. With any other parent it stays
        // unattached and the caller must add it.
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = margin;
            ((RelativeLayout) parent).addView(indicatorView, params);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = margin;
            ((FrameLayout) parent).addView(indicatorView, params);
        }
    }

    /**
     * A non-looping adapter (one page, or an infinite one) stays at its current item. For 4 real
     * pages this lands on 4 * 150 = 600, and 600 % 4 = 0 is the first real page.
     */
    private void moveToLoopStart() {
        if (loopAdapter != null && loopAdapter.isLooping()) {
            setCurrentItem(loopAdapter.getRealCount() * (LOOP_ROUNDS / 2), false);
        }
    }

    /**
     * An infinite adapter gives a real count of 0, which sets 0 dots and hides the indicator. A
     * single page also hides it, because realCount > 1 fails.
     */
    private void updateIndicator() {
        if (indicatorView == null) {
            return;
        }
        int realCount = loopAdapter == null ? 0 : loopAdapter.getRealCount();
        indicatorView.setCount(realCount);
        indicatorView.setVisibility(realCount > 1 ? View.VISIBLE : View.GONE);
        if (realCount > 0) {
            // Maps the looped position to a real index, for example item 603 with 4 pages gives
            // dot 3. Without looping the item is already real.
            indicatorView.setSelectedIndex(getCurrentItem() % realCount);
        }
    }

    /**
     * Repeats the real adapter's pages LOOP_ROUNDS times. An adapter that already reports a huge
     * count (an infinite one) is passed through unchanged.
     */
    private class LoopAdapter extends PagerAdapter {
        private final PagerAdapter realAdapter;
        /**
         * The real count seen at the last change. It is compared with the new count to tell
         * whether the loop length moved.
         */
        private int knownRealCount;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                int oldCount = knownRealCount;
                // Read before notifyDataSetChanged, so the next change compares against this
                // count.
                knownRealCount = realAdapter.getCount();
                notifyDataSetChanged();
                if (oldCount != knownRealCount) {
                    // A different real count changes the looped count and the meaning of every
                    // looped position. Jumping back to the middle keeps the item in range and both
                    // directions swipeable.
                    moveToLoopStart();
                }
                updateIndicator();
            }
        };

        LoopAdapter(PagerAdapter realAdapter) {
            this.realAdapter = realAdapter;
            this.knownRealCount = realAdapter.getCount();
            realAdapter.registerDataSetObserver(observer);
        }

        void detach() {
            realAdapter.unregisterDataSetObserver(observer);
        }

        /**
         * The real adapter's count, or 0 for an infinite adapter.
         */
        int getRealCount() {
            int count = realAdapter.getCount();
            // Integer.MAX_VALUE / 300 is 7158278. Counts from there up are treated as already
            // infinite, which also keeps count * LOOP_ROUNDS from overflowing int.
            return count < Integer.MAX_VALUE / LOOP_ROUNDS ? count : 0;
        }

        boolean isLooping() {
            int count = realAdapter.getCount();
            // One page does not loop, because wrapping onto itself has no meaning. Zero pages does
            // not loop either.
            return count > 1 && count < Integer.MAX_VALUE / LOOP_ROUNDS;
        }

        private int toReal(int position) {
            // Reads the real count live on each call, so it follows the real adapter even before
            // its observer has fired.
            return isLooping() ? position % realAdapter.getCount() : position;
        }

        @Override
        public int getCount() {
            // For example 4 real pages give 1200 looped pages. Non-looping adapters keep their own
            // count.
            return isLooping() ? realAdapter.getCount() * LOOP_ROUNDS : realAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return realAdapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            realAdapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = realAdapter.getItemPosition(object);
            // Any page the real adapter reports as still present is answered with POSITION_NONE,
            // so after a change the pager removes and re-instantiates it. Its real position cannot
            // be mapped back to a single looped position. POSITION_UNCHANGED and POSITION_NONE
            // (both negative) pass through.
            return position >= 0 ? POSITION_NONE : position;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            realAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            realAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            realAdapter.setPrimaryItem(container, toReal(position), object);
        }
    }
}
