/*
 * Connects three views of the feed screen (the toolbar, the video RecyclerView and the
 * LoadingLayout) to VideoFeedActivity's fields through ButterKnife's Finder, and clears them
 * again. Each lookup is required and typed, and the quoted description is how ButterKnife names
 * the field when a view is missing. unbind nulls all three fields and then the target.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class VideoFeedActivity$$ViewBinder<T extends VideoFeedActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new VideoFeedUnbinder<T>(target, finder, source);
    }

    protected static class VideoFeedUnbinder<T extends VideoFeedActivity> implements Unbinder {
        protected T target;

        protected VideoFeedUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.video_feed_rv, "field 'recyclerView'", RecyclerView.class);
            target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means bindings were already cleared, so unbinding twice throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.toolbar = null;
            target.recyclerView = null;
            target.loadingLayout = null;

            this.target = null;
        }
    }
}
