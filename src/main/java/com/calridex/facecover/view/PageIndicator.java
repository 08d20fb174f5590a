/*
 * Draws from the pager's current adapter count: a dim dot for every page, then one bright dot on
 * top at the fractional position the pager reports while scrolling. A page-change listener updates
 * position and offset and redraws. An adapter observer re-measures when the page count changes.
 * setViewPager removes both from the previous pager and adapter before adding them to the new one,
 * so at most one pager drives the view.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One dot per page of a ViewPager, with a brighter dot that slides along as the pages scroll.
 */
public class PageIndicator extends View {

    /**
     * Sizes in dp, converted to px once in the constructor.
     */
    private static final float RADIUS_DP = 3.5f;
    private static final float GAP_DP = 8f;

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    /**
     * Kept apart from viewPager so the observer is removed from the adapter it was registered on,
     * even if the pager's adapter has changed since.
     */
    private PagerAdapter observedAdapter;
    private int position;
    private float positionOffset;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The page count decides the width, so a change needs a new measure as well as a
            // redraw.
            requestLayout();
            invalidate();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int pos, float offset, int offsetPixels) {
            position = pos;
            // offset runs from 0 toward 1 as the pager moves from page pos toward pos + 1.
            positionOffset = offset;
            invalidate();
        }

        @Override
        public void onPageSelected(int pos) {
            position = pos;
            positionOffset = 0f;
            invalidate();
        }
    };

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RADIUS_DP, getResources().getDisplayMetrics());
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GAP_DP, getResources().getDisplayMetrics());
        normalPaint.setColor(0x66FFFFFF);
        selectedPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Follows {@code pager}'s pages; the pager's adapter must be set first.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            observedAdapter = pager.getAdapter();
            if (observedAdapter != null) {
                observedAdapter.registerDataSetObserver(adapterObserver);
            }
            // Starts on the pager's current page with no offset.
            position = pager.getCurrentItem();
        }
        positionOffset = 0f;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            // With no pager or adapter nothing is drawn, but the view still measures one dot high.
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // For example, 4 pages with a 3.5 dp radius and 8 dp gap take 4 * 7 + 3 * 8 = 52 dp.
        float dots = count > 0 ? count * 2 * radius + (count - 1) * gap : 0;
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + dots);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius);
        // resolveSize lets an exact or smaller size from the parent override the wanted one.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count <= 0) {
            return;
        }
        float dotsWidth = count * 2 * radius + (count - 1) * gap;
        // Centres the row of dots inside the padding, then moves to the first dot's centre.
        float startX = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float step = 2 * radius + gap;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, normalPaint);
        }
        // Position 1 with offset 0.5 puts the bright dot halfway between dots 1 and 2; min keeps
        // it from passing the last dot.
        float selectedX = startX + Math.min(count - 1, position + positionOffset) * step;
        canvas.drawCircle(selectedX, cy, radius, selectedPaint);
    }
}
