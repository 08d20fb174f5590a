/*
 * Binds the three layout views of a NotificationMsgFragment into its fields and clears them again.
 * bind returns an unbinder whose constructor looks up each view by id in the source through the
 * Finder. Its unbind nulls the same three fields and then drops its own target, so a second unbind
 * throws instead of running twice.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class NotificationMsgFragment$$ViewBinder<T extends NotificationMsgFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new NotificationMsgUnbinder<T>(target, finder, source);
    }

    protected static class NotificationMsgUnbinder<T extends NotificationMsgFragment> implements Unbinder {
        protected T target;

        protected NotificationMsgUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each required lookup throws if the id is missing or the view has the wrong type, and
            // the quoted field name goes into that error, so the layout must contain all three
            // ids.
            target.rvNotifyMsg = finder.findRequiredViewAsType(source, R.id.rv_notify_msg, "field 'rvNotifyMsg'", RecyclerView.class);
            target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
            target.srLayout = finder.findRequiredViewAsType(source, R.id.sr_layout, "field 'srLayout'", SwipeRefreshLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran; this is the marker set by the last line of
            // this method.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.rvNotifyMsg = null;
            target.loadingLayout = null;
            target.srLayout = null;

            this.target = null;
        }
    }
}
