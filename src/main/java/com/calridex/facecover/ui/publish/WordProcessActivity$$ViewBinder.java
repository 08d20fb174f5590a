/*
 * Connects a WordProcessActivity to its layout views. bind returns a ViewUnbinder whose
 * constructor looks up four views into the activity's fields and routes clicks on the two change
 * buttons to the activity's onClick. Its unbind later undoes all of that. bind must run before
 * those fields are used, and unbind can succeed only once.
 */
package com.calridex.facecover.ui.publish;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class WordProcessActivity$$ViewBinder<T extends WordProcessActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ViewUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the target and both button views so that unbind can detach the listeners it set. A
     * null target marks the bindings as already cleared.
     */
    protected static class ViewUnbinder<T extends WordProcessActivity> implements Unbinder {
        protected T target;
        private View bgButton;
        private View coverButton;

        protected ViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;
            View view;
            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.wordsRv = finder.findRequiredViewAsType(source, R.id.words_rv, "field 'wordsRv'", RecyclerView.class);
            target.wordContainer = finder.findRequiredViewAsType(source, R.id.word_container, "field 'wordContainer'", FrameLayout.class);
            target.wordBg = finder.findRequiredViewAsType(source, R.id.word_bg, "field 'wordBg'", ImageView.class);
            // Both buttons get the same debounced listener forwarding to target.onClick, which
            // tells them apart by view id.
            view = finder.findRequiredView(source, R.id.btn_change_word_bg, "method 'onClick'");
            bgButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_change_word_cover, "method 'onClick'");
            coverButton = view;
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
            // A second unbind finds target null and throws instead of touching views that were
            // already released.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.toolbar = null;
            target.wordsRv = null;
            target.wordContainer = null;
            target.wordBg = null;

            // Listeners are removed before the references are dropped, so the buttons stop holding
            // the activity through their anonymous listeners.
            bgButton.setOnClickListener(null);
            bgButton = null;
            coverButton.setOnClickListener(null);
            coverButton = null;

            this.target = null;
        }
    }
}
