/*
 * Butter Knife binder for PublishWordActivity. bind creates an unbinder whose constructor writes
 * four required views into the activity's fields. It also attaches debounced click listeners to
 * the two change buttons, and both forward to the activity's onClick. unbind reverses these steps
 * and can run only once.
 */
package com.calridex.facecover.ui.publish;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

/**
 * The activity's ButterKnife.bind(this) call resolves to this binder.
 */
public class PublishWordActivity$$ViewBinder<T extends PublishWordActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new PublishWordUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the activity and both button views so unbind can detach the listeners later.
     */
    protected static class PublishWordUnbinder<T extends PublishWordActivity> implements Unbinder {
        protected T target;

        private View bgButton;
        private View coverButton;

        protected PublishWordUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType throws if the layout lacks the id or the view has another
            // type; the string names the field in that error.
            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.wordsRv = finder.findRequiredViewAsType(source, R.id.words_rv, "field 'wordsRv'", RecyclerView.class);
            target.wordContainer = finder.findRequiredViewAsType(source, R.id.word_container, "field 'wordContainer'", FrameLayout.class);
            target.wordBg = finder.findRequiredViewAsType(source, R.id.word_bg, "field 'wordBg'", ImageView.class);
            View bgView = finder.findRequiredView(source, R.id.btn_change_word_bg, "method 'onClick'");
            bgButton = bgView;
            // DebouncingOnClickListener ignores further clicks until it re-enables itself after
            // the current one, so a rapid double tap reaches onClick once.
            bgView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            View coverView = finder.findRequiredView(source, R.id.btn_change_word_cover, "method 'onClick'");
            coverButton = coverView;
            coverView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind throws, because target is nulled at the end of the first.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.toolbar = null;
            target.wordsRv = null;
            target.wordContainer = null;
            target.wordBg = null;

            // Clearing the listeners stops the button views from still referencing the activity
            // through the inner classes.
            bgButton.setOnClickListener(null);
            bgButton = null;
            coverButton.setOnClickListener(null);
            coverButton = null;
            this.target = null;
        }
    }
}
