package com.calridex.facecover.view.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that reports, on every scroll, its first child and that child's adapter position,
 * from which a caller with equal-width items can work out how far the list has scrolled.
 */
public class MyRecyclerView extends RecyclerView {

    /**
     * onItemScrolled gets the first visible child and its adapter position.
     */
    public interface OnItemScrollChangeListener {
        void onItemScrolled(View view, int position);

        void onScrollStateChanged(int newState);
    }

    private OnItemScrollChangeListener onItemScrollChangeListener;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        this.onItemScrollChangeListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (onItemScrollChangeListener == null || getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        int position = getChildAdapterPosition(first);
        if (position != NO_POSITION) {
            onItemScrollChangeListener.onItemScrolled(first, position);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (onItemScrollChangeListener != null) {
            onItemScrollChangeListener.onScrollStateChanged(state);
        }
    }
}
