/*
 * Binds ShareBottomSheet's five share buttons. For each id it finds the required view in the
 * source, casts it to LinearLayout, stores it in the matching target field, and routes its clicks
 * to target.onClick through a debouncing listener. The unbinder keeps its own reference to each
 * view, so unbind can still remove the listeners after clearing the target fields. bind must run
 * before unbind, and unbind succeeds only once.
 */
package com.calridex.facecover.view.dialogs;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class ShareBottomSheet$$ViewBinder<T extends ShareBottomSheet> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // For ShareBottomSheet, source is the inflated sheet view passed to ButterKnife.bind.
        return new ShareBottomSheetUnbinder<>(target, finder, source);
    }

    protected static class ShareBottomSheetUnbinder<T extends ShareBottomSheet>
            implements Unbinder {

        /**
         * Kept apart from the target's fields so the listeners can still be removed after those
         * fields are nulled.
         */
        private View wechatView;
        private View momentView;
        private View weiboView;
        private View qqView;
        private View qzoneView;

        /**
         * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
         */
        protected T target;

        protected ShareBottomSheetUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView throws if the id is absent, and the description string names the
            // field and method in that error; castView reports the same way if the view is not a
            // LinearLayout.
            view = finder.findRequiredView(source, R.id.btn_share_wechat, "field 'btnShareWechat' and method 'onClick'");
            target.btnShareWechat = (LinearLayout) finder.castView(view, R.id.btn_share_wechat, "field 'btnShareWechat'");
            wechatView = view;
            // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls
            // target.onClick once. All five buttons feed that same method, which tells them apart
            // by view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // Each remaining button repeats the find, cast, store and listen steps with its own id
            // and field.
            view = finder.findRequiredView(source, R.id.btn_share_moment, "field 'btnShareMoment' and method 'onClick'");
            target.btnShareMoment = (LinearLayout) finder.castView(view, R.id.btn_share_moment, "field 'btnShareMoment'");
            momentView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_share_weibo, "field 'btnShareWeibo' and method 'onClick'");
            target.btnShareWeibo = (LinearLayout) finder.castView(view, R.id.btn_share_weibo, "field 'btnShareWeibo'");
            weiboView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_share_qq, "field 'btnShareQq' and method 'onClick'");
            target.btnShareQq = (LinearLayout) finder.castView(view, R.id.btn_share_qq, "field 'btnShareQq'");
            qqView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_share_qzone, "field 'btnShareQzone' and method 'onClick'");
            target.btnShareQzone = (LinearLayout) finder.castView(view, R.id.btn_share_qzone, "field 'btnShareQzone'");
            qzoneView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second call fails here instead of dereferencing views that are already nulled.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the fields and removing the listeners breaks the links in both directions
            // between the target and its views.
            target.btnShareWechat = null;
            target.btnShareMoment = null;
            target.btnShareWeibo = null;
            target.btnShareQq = null;
            target.btnShareQzone = null;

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
