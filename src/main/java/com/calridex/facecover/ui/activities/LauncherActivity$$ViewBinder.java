/*
 * Binds the launcher activity's ivLauncher field to the view with id iv_launcher, and clears it
 * again. bind creates an ActivityUnbinder, and its constructor does the lookup. unbind nulls the
 * field and its own reference to the activity.
 */
package com.calridex.facecover.ui.activities;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class LauncherActivity$$ViewBinder<T extends LauncherActivity>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ActivityUnbinder<>(target, finder, source);
    }

    protected static class ActivityUnbinder<T extends LauncherActivity>
            implements Unbinder {
        protected T activity;

        protected ActivityUnbinder(T target, Finder finder, Object source) {
            this.activity = target;
            target.ivLauncher = finder.findRequiredViewAsType(source, R.id.iv_launcher, "field 'ivLauncher'", ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.activity;
            // A second unbind finds the activity reference already null and throws.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");
            target.ivLauncher = null;
            this.activity = null;
        }
    }
}
