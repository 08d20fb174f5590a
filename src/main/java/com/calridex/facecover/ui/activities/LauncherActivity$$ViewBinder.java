package com.calridex.facecover.ui.activities;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.g_2;

import com.calridex.facecover.R;

/**
 * Binder that sets ivLauncher from R.id.iv_launcher and clears it on unbind.
 */
public class LauncherActivity$$ViewBinder<T extends LauncherActivity>
        implements g_2<T> {
    @Override
    public Unbinder a(b_2 finder, T target, Object source) {
        return new ActivityUnbinder<>(target, finder, source);
    }

    protected static class ActivityUnbinder<T extends LauncherActivity>
            implements Unbinder {
        protected T activity;

        protected ActivityUnbinder(T target, b_2 finder, Object source) {
            this.activity = target;
            target.ivLauncher = finder.b(source, R.id.iv_launcher, "field 'ivLauncher'", ImageView.class);
        }

        @Override
        public void a() {
            T target = this.activity;
            // A second unbind throws, because the first one cleared activity.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");
            target.ivLauncher = null;
            this.activity = null;
        }
    }
}
