/*
 * Binds the five share buttons of ShareBottomSheetFragment's layout. bind creates an unbinder
 * whose constructor looks up each required view in source, casts it into the fragment's matching
 * field, and installs a click listener that forwards to the fragment's onClick. The unbinder keeps
 * its own reference to each view so that unbind can later clear the fragment fields, detach every
 * listener and drop the target. bind must come first, and unbind may run only once.
 */
package com.calridex.facecover.view.dialogs;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class ShareBottomSheetFragment$$ViewBinder<T extends ShareBottomSheetFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All five lookups happen in the unbinder's constructor, so a missing view fails here at
        // bind time rather than on the first click.
        return new ShareBottomSheetUnbinder<>(target, finder, source);
    }

    protected static class ShareBottomSheetUnbinder<T extends ShareBottomSheetFragment> implements Unbinder {
        /**
         * Non-null from construction until unbind, which uses null as its already-cleared marker.
         */
        protected T target;

        /**
         * The unbinder keeps its own view references because unbind nulls the fragment fields
         * before it removes the listeners.
         */
        private View wechatView;
        private View momentView;
        private View weiboView;
        private View qqView;
        private View qzoneView;

        protected ShareBottomSheetUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The description string names the field and method that need this id, for the error
            // the finder reports if the view is absent.
            view = finder.findRequiredView(source, R.id.btn_share_wechat, "field 'btnShareWechat' and method 'onClick'");
            target.btnShareWechat = finder.castView(view, R.id.btn_share_wechat, "field 'btnShareWechat'");
            wechatView = view;
            // All five buttons get the same forwarding listener, and the fragment's onClick tells
            // them apart by view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_share_moment, "field 'btnShareMoment' and method 'onClick'");
            target.btnShareMoment = finder.castView(view, R.id.btn_share_moment, "field 'btnShareMoment'");
            momentView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_share_weibo, "field 'btnShareWeibo' and method 'onClick'");
            target.btnShareWeibo = finder.castView(view, R.id.btn_share_weibo, "field 'btnShareWeibo'");
            weiboView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_share_qq, "field 'btnShareQq' and method 'onClick'");
            target.btnShareQq = finder.castView(view, R.id.btn_share_qq, "field 'btnShareQq'");
            qqView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_share_qzone, "field 'btnShareQzone' and method 'onClick'");
            target.btnShareQzone = finder.castView(view, R.id.btn_share_qzone, "field 'btnShareQzone'");
            qzoneView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds target already null and fails here instead of touching views
            // that were already cleared.
            if (target == null) { throw new IllegalStateException("Bindings already cleared."); }

            target.btnShareWechat = null;
            target.btnShareMoment = null;
            target.btnShareWeibo = null;
            target.btnShareQq = null;
            target.btnShareQzone = null;

            // Detaching the listener removes the view's reference to the anonymous listener, which
            // holds the fragment.
            wechatView.setOnClickListener(null);
            wechatView = null;
            momentView.setOnClickListener(null);
            momentView = null;
            weiboView.setOnClickListener(null);
            weiboView = null;
            qqView.setOnClickListener(null);
            qqView = null;
            qzoneView.setOnClickListener(null);
            qzoneView = null;

            // Cleared last, so the guard above trips on any later call.
            this.target = null;
        }
    }
}
