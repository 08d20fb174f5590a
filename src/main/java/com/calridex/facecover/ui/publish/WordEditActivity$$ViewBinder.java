/*
 * Butter Knife binder for WordEditActivity. The unbinder's constructor writes seven required views
 * into the activity's fields. Two of those views, tvAt and viewAtContainer, are both stored as
 * fields and used as click targets, so they are looked up once as plain Views, cast for the field
 * and given debounced listeners that forward to the activity's onClick. unbind nulls all seven
 * fields, detaches both listeners and then clears the target, so a second call throws.
 */
package com.calridex.facecover.ui.publish;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

/**
 * The activity's ButterKnife.bind(this) call resolves to this binder.
 */
public class WordEditActivity$$ViewBinder<T extends WordEditActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new WordEditUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the two clickable views apart from the activity's fields so unbind can detach their
     * listeners after the fields are nulled.
     */
    protected static class WordEditUnbinder<T extends WordEditActivity> implements Unbinder {
        protected T target;

        private View tvAtView;
        private View atContainerView;

        /**
         * The target is final so the anonymous listeners can call its onClick.
         */
        protected WordEditUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup throws if the id is missing or the view has another type; the quoted
            // text names the field in that error.
            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.etInputWords = finder.findRequiredViewAsType(source, R.id.et_input_words, "field 'etInputWords'", EditText.class);
            target.wordContainer = finder.findRequiredViewAsType(source, R.id.word_container, "field 'wordContainer'", FrameLayout.class);
            target.rvAt = finder.findRequiredViewAsType(source, R.id.rv_at, "field 'rvAt'", RecyclerView.class);
            target.tvTag = finder.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
            // Found as a plain View because it serves both the tvAt field and the click binding,
            // as the description string says.
            View atView = finder.findRequiredView(source, R.id.tv_at, "field 'tvAt' and method 'onClick'");
            // castView checks the view is a TextView before it is stored, naming the field if the
            // cast fails.
            target.tvAt = (TextView) finder.castView(atView, R.id.tv_at, "field 'tvAt'");
            tvAtView = atView;
            // Debounced, so a quick double tap opens the picker once rather than twice.
            tvAtView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            // The container around the avatar row is clickable too, so tapping the shown avatars
            // reopens the picker.
            View containerView = finder.findRequiredView(source, R.id.view_at_container, "field 'viewAtContainer' and method 'onClick'");
            target.viewAtContainer = (LinearLayout) finder.castView(containerView, R.id.view_at_container, "field 'viewAtContainer'");
            atContainerView = containerView;
            // Forwards to the same onClick as tvAt; the activity handles both ids alike.
            atContainerView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Guards against a second unbind, since target is cleared on the last line.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.toolbar = null;
            target.etInputWords = null;
            target.wordContainer = null;
            target.rvAt = null;
            target.tvTag = null;
            target.tvAt = null;
            // All seven bound fields are nulled, matching the seven lookups in the constructor.
            target.viewAtContainer = null;

            // Removing the listeners drops the inner classes' references to the activity.
            tvAtView.setOnClickListener(null);
            tvAtView = null;
            atContainerView.setOnClickListener(null);
            atContainerView = null;
            this.target = null;
        }
    }
}
