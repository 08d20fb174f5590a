/*
 * Binds the WebView of an InstructionActivity into its field by resource id and clears it on
 * unbind, which may run only once.
 */
package com.calridex.facecover.ui.activities;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class InstructionActivity$$ViewBinder<T extends InstructionActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InstructionUnbinder<>(target, finder, source);
    }

    protected static class InstructionUnbinder<T extends InstructionActivity> implements Unbinder {
        protected T target;

        protected InstructionUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Fails when the layout has no view with this id or the view is not a WebView.
            target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind has already run, so a second call throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.webView = null;

            this.target = null;
        }
    }
}
