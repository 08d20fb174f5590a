/*
 * Switches a FrameLayout between a progress view, an empty or error view, and its own content
 * children. The constructor inflates the two state views from layouts chosen by attributes and
 * tags them. The overridden addView uses those tags to collect every other child into extraViews.
 * The show methods then set the visibility of the state views and of all extraViews together.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calridex.facecover.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingLayout extends FrameLayout {

    View progressView;
    View emptyView;
    int progressLayoutRes;
    int emptyLayoutRes;
    private LayoutInflater inflater;
    /**
     * Content children gathered by addView; children from XML are added after the constructor has
     * run, so they are collected here as well.
     */
    List<View> extraViews = new ArrayList<>();
    private static final String TAG_LOADING = "LoadingLayout.TAG_LOADING";
    private static final String TAG_EMPTY = "LoadingLayout.TAG_EMPTY";

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews();
    }

    /**
     * Every ViewGroup addView overload ends in this one, so it sees every child, including the two
     * state views from initViews, which the tag check keeps out of extraViews.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child.getTag() != null
                && (child.getTag().equals(TAG_LOADING) || child.getTag().equals(TAG_EMPTY))) {
            //do nothing
        } else {
            extraViews.add(child);
        }
    }

    /**
     * Skipped in the layout editor preview, leaving progressView and emptyView null there.
     */
    private void initViews() {
        if (!isInEditMode()) {
            inflater = LayoutInflater.from(getContext());
            progressView = inflater.inflate(progressLayoutRes, this, false);
            progressView.setTag(TAG_LOADING);
            addView(progressView);
            emptyView = inflater.inflate(emptyLayoutRes, this, false);
            emptyView.setTag(TAG_EMPTY);
            addView(emptyView);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        // Index 0 picks the empty layout and index 1 the progress layout, each with a bundled
        // default.
        emptyLayoutRes = ta.getResourceId(0,
                R.layout.view_loading_layout_no_network);
        progressLayoutRes = ta.getResourceId(1,
                R.layout.view_loading_layout_progress);
        ta.recycle();
    }

    public void showProgress() {
        progressView.setVisibility(VISIBLE);
        // The empty view is touched only when its layout id is non-zero; showEmpty and hideEmpty
        // use the same guard.
        if (emptyLayoutRes != 0)
            emptyView.setVisibility(GONE);
        // An empty whitelist means every extra child is hidden.
        setChildrenVisibility(false, Collections.<Integer>emptyList());
    }

    public void showEmpty() {
        if (emptyLayoutRes != 0)
            emptyView.setVisibility(VISIBLE);
        setChildrenVisibility(false, Collections.<Integer>emptyList());
        progressView.setVisibility(GONE);
    }

    public void showContent() {
        hideProgress();
        hideEmpty();
        setChildrenVisibility(true, Collections.<Integer>emptyList());
    }

    /** The empty view as the error, tapping it calls retry. */
    public void showError(OnClickListener retry) {
        showEmpty();
        emptyView.setOnClickListener(retry);
    }

    /** The error with its own message; icon is not shown. */
    public void showError(Drawable icon, String message, OnClickListener retry) {
        showError(retry);
        // Only a TextView with id msg_no_network inside the empty layout gets the message; a
        // layout without one keeps its own text.
        TextView text = (TextView) emptyView.findViewById(R.id.msg_no_network);
        if (text != null) {
            text.setText(message);
        }
    }

    private void hideProgress() {
        progressView.setVisibility(GONE);
    }

    private void hideEmpty() {
        if (emptyLayoutRes != 0)
            emptyView.setVisibility(GONE);
    }

    /**
     * Children whose id is in whitelist keep their current visibility; every caller here passes an
     * empty list.
     */
    private void setChildrenVisibility(boolean visible, List<Integer> whitelist) {
        if (!extraViews.isEmpty())
            for (View child : extraViews) {
                if (!whitelist.contains(child.getId()))
                    child.setVisibility(visible ? VISIBLE : GONE);
            }
    }

    public View getProgressView() {
        return progressView;
    }

    public View getEmptyView() {
        return emptyView;
    }
}
