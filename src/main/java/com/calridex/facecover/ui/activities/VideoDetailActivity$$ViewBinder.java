/*
 * Connects VideoDetailActivity's toolbar field to the view with id R.id.toolbar, and later
 * disconnects it. bind only creates the unbinder, and the unbinder's constructor does the lookup.
 * unbind nulls the field and then its own target reference.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class VideoDetailActivity$$ViewBinder<T extends VideoDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new VideoDetailUnbinder<T>(target, finder, source);
    }

    protected static class VideoDetailUnbinder<T extends VideoDetailActivity> implements Unbinder {
        protected T target;

        protected VideoDetailUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call throws instead of doing
            // nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.toolbar = null;

            this.target = null;
        }
    }
}
