/*
 * Binds the three views an IdolFanActivity needs into its fields by resource id, and clears them
 * again on unbind. bind hands the work to IdolFanUnbinder: its constructor does the lookups and
 * its unbind nulls the fields. unbind may run only once.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class IdolFanActivity$$ViewBinder<T extends IdolFanActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new IdolFanUnbinder<>(target, finder, source);
    }

    protected static class IdolFanUnbinder<T extends IdolFanActivity> implements Unbinder {
        protected T target;

        protected IdolFanUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup fails if the layout has no view with this id or the view is of another
            // type; the quoted name only labels that failure.
            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
            target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.toolbar = null;
            target.listView = null;
            target.loadingLayout = null;

            // Dropping the target makes a second unbind throw rather than quietly clearing
            // nothing.
            this.target = null;
        }
    }
}
