/*
 * Binds the RecyclerView and LoadingLayout of a PersonalImageFragment by id and clears them again.
 * bind returns an unbinder that does both lookups in its constructor. Its unbind nulls both fields
 * and then its own target, so it can succeed only once.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class PersonalImageFragment$$ViewBinder<T extends PersonalImageFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new PersonalImageUnbinder<T>(target, finder, source);
    }

    protected static class PersonalImageUnbinder<T extends PersonalImageFragment> implements Unbinder {
        protected T target;

        protected PersonalImageUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The lookup throws if the id is missing or the view is not of the given type, naming
            // the quoted field.
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.personal_img_rv, "field 'recyclerView'", RecyclerView.class);
            target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target marks bindings already cleared, since unbind nulls it as its final
            // step.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.recyclerView = null;
            target.loadingLayout = null;

            this.target = null;
        }
    }
}
