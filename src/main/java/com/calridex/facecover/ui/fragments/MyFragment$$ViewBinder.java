/*
 * Binds MyFragment's annotated view fields to views found in its layout and routes clicks on ten
 * of those views to the fragment's onClick methods. bind creates a Binding whose constructor looks
 * up each view by id, stores it in the fragment and attaches a debouncing click listener where a
 * handler exists. The Binding is the Unbinder the fragment keeps. Its unbind clears the fragment's
 * fields and detaches every listener, and a second call throws.
 */
package com.calridex.facecover.ui.fragments;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LockableViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type parameter lets one binder serve MyFragment or any subclass, because every access goes
 * through the target's fields and onClick methods.
 */
public class MyFragment$$ViewBinder<T extends MyFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Every lookup runs eagerly inside the Binding constructor. A missing or mistyped view
        // therefore fails here, during binding, and not at first use.
        return new Binding<>(target, finder, source);
    }

    /**
     * Keeps its own references to every view that got a click listener. unbind() clears the fragment's
     * fields first, and it still needs these to detach the listeners afterwards.
     */
    protected static class Binding<T extends MyFragment> implements Unbinder {
        /**
         * Non-null from construction until unbind() finishes. Its null value is what marks the
         * binding as spent.
         */
        protected T target;

        /**
         * One field per clickable view; all ten are set in the constructor and cleared in unbind().
         */
        private View avatarView;
        private View nickView;
        private View descriptionView;
        private View attentionView;
        private View requestLookView;
        private View fansView;
        private View zcoinView;
        private View personalImgView;
        private View personalInfoView;
        private View feedbackView;

        /**
         * The quoted strings in each lookup name the field and method for the error Finder raises
         * when a view is missing or has the wrong class. They play no part in a successful lookup.
         */
        protected Binding(final T target, Finder finder, Object source) {
            this.target = target;

            // Reused for each clickable view. It holds one lookup result long enough to cast it
            // into the fragment field, keep it in a Binding field and attach the listener.
            View view;
            target.vpMyFragment = finder.findRequiredViewAsType(source, R.id.vp_my_fragment, "field 'vpMyFragment'", LockableViewPager.class);
            target.blurImg = finder.findRequiredViewAsType(source, R.id.blur_img, "field 'blurImg'", ImageView.class);
            // Clickable views take two steps, findRequiredView then castView, so the same uncast
            // View can also be stored here and given a listener. Views without a click handler use
            // findRequiredViewAsType in one step.
            view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
            target.ivAvatar = (CircleImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
            avatarView = view;
            // The listener captures the constructor's final target parameter, not the Binding
            // field, so it keeps calling the fragment until unbind() removes it. The debouncing
            // base class drops repeat clicks that arrive in quick succession.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    // Passes the clicked view so MyFragment.onClick(View) can branch on its id.
                    // Nine of the listeners call this same method.
                    target.onClick(clicked);
                }
            });
            target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
            view = finder.findRequiredView(source, R.id.tv_nick, "field 'tvNick' and method 'onClick'");
            target.tvNick = (TextView) finder.castView(view, R.id.tv_nick, "field 'tvNick'");
            nickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription' and method 'onClick'");
            target.tvDescription = (TextView) finder.castView(view, R.id.tv_description, "field 'tvDescription'");
            descriptionView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            target.tvAttentionNum = finder.findRequiredViewAsType(source, R.id.tv_attention_num, "field 'tvAttentionNum'", TextView.class);
            view = finder.findRequiredView(source, R.id.layout_attention, "field 'layoutAttention' and method 'onClick'");
            target.layoutAttention = (LinearLayout) finder.castView(view, R.id.layout_attention, "field 'layoutAttention'");
            attentionView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            target.tvRequestNum = finder.findRequiredViewAsType(source, R.id.tv_request_num, "field 'tvRequestNum'", TextView.class);
            view = finder.findRequiredView(source, R.id.layout_request_look, "field 'layoutRequestLook' and method 'onClick'");
            target.layoutRequestLook = (LinearLayout) finder.castView(view, R.id.layout_request_look, "field 'layoutRequestLook'");
            requestLookView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            target.tvFansNum = finder.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'tvFansNum'", TextView.class);
            view = finder.findRequiredView(source, R.id.layout_fans, "field 'layoutFans' and method 'onClick'");
            target.layoutFans = (LinearLayout) finder.castView(view, R.id.layout_fans, "field 'layoutFans'");
            fansView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            target.tvZcoinText = finder.findRequiredViewAsType(source, R.id.tv_zcoin_text, "field 'tvZcoinText'", TextView.class);
            view = finder.findRequiredView(source, R.id.btn_zcoin, "field 'btnZcoin' and method 'onClick'");
            target.btnZcoin = (RelativeLayout) finder.castView(view, R.id.btn_zcoin, "field 'btnZcoin'");
            zcoinView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            // viewIndicator is declared as a plain View in the fragment, so no type check or cast
            // is needed.
            target.viewIndicator = finder.findRequiredView(source, R.id.view_indicator, "field 'viewIndicator'");
            target.ivImg = finder.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
            target.tvPersonalImgNum = finder.findRequiredViewAsType(source, R.id.tv_personal_img_num, "field 'tvPersonalImgNum'", TextView.class);
            view = finder.findRequiredView(source, R.id.btn_personal_img, "field 'btnPersonalImg' and method 'onClick'");
            target.btnPersonalImg = (LinearLayout) finder.castView(view, R.id.btn_personal_img, "field 'btnPersonalImg'");
            personalImgView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            target.ivInfo = finder.findRequiredViewAsType(source, R.id.iv_info, "field 'ivInfo'", ImageView.class);
            target.tvPersonalInfoNewText = finder.findRequiredViewAsType(source, R.id.tv_personal_info_new_text, "field 'tvPersonalInfoNewText'", TextView.class);
            view = finder.findRequiredView(source, R.id.btn_personal_info, "field 'btnPersonalInfo' and method 'onClick'");
            target.btnPersonalInfo = (LinearLayout) finder.castView(view, R.id.btn_personal_info, "field 'btnPersonalInfo'");
            personalInfoView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.collapsingToolbar = finder.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
            target.appbar = finder.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
            target.ivAvatarContainer = finder.findRequiredViewAsType(source, R.id.iv_avatar_container, "field 'ivAvatarContainer'", RelativeLayout.class);
            view = finder.findRequiredView(source, R.id.tv_feedback, "field 'tvFeedback' and method 'onClick'");
            target.tvFeedback = (TextView) finder.castView(view, R.id.tv_feedback, "field 'tvFeedback'");
            feedbackView = view;
            // Feedback is the one view routed to the no-argument onClick(), matching its separate
            // @OnClick in MyFragment.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind() lands here, because the last step below nulls this.target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Every bound field is nulled so the fragment holds no view references once its view
            // is destroyed. Fragment code that reads these fields afterwards sees null.
            target.vpMyFragment = null;
            target.blurImg = null;
            target.ivAvatar = null;
            target.ivMark = null;
            target.tvNick = null;
            target.tvDescription = null;
            target.tvAttentionNum = null;
            target.layoutAttention = null;
            target.tvRequestNum = null;
            target.layoutRequestLook = null;
            target.tvFansNum = null;
            target.layoutFans = null;
            target.tvZcoinText = null;
            target.btnZcoin = null;
            target.viewIndicator = null;
            target.ivImg = null;
            target.tvPersonalImgNum = null;
            target.btnPersonalImg = null;
            target.ivInfo = null;
            target.tvPersonalInfoNewText = null;
            target.btnPersonalInfo = null;
            target.toolbar = null;
            target.collapsingToolbar = null;
            target.appbar = null;
            target.ivAvatarContainer = null;
            target.tvFeedback = null;

            // Each view loses its listener before its reference is dropped. The fields are all
            // non-null here: the constructor sets every one, and if any lookup fails it throws and
            // no Binding exists.
            avatarView.setOnClickListener(null);
            avatarView = null;
            nickView.setOnClickListener(null);
            nickView = null;
            descriptionView.setOnClickListener(null);
            descriptionView = null;
            attentionView.setOnClickListener(null);
            attentionView = null;
            requestLookView.setOnClickListener(null);
            requestLookView = null;
            fansView.setOnClickListener(null);
            fansView = null;
            zcoinView.setOnClickListener(null);
            zcoinView = null;
            personalImgView.setOnClickListener(null);
            personalImgView = null;
            personalInfoView.setOnClickListener(null);
            personalInfoView = null;
            feedbackView.setOnClickListener(null);
            feedbackView = null;

            // Clearing the fragment reference releases it and also arms the guard at the top of
            // this method.
            this.target = null;
        }
    }
}
