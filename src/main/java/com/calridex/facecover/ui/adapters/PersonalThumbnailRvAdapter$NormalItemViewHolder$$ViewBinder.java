/*
 * Attaches the single photo view of a thumbnail holder and releases it: bind returns an unbinder
 * that finds the view by id in source and stores it on the holder, while unbind nulls that field
 * and then its own holder reference.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class PersonalThumbnailRvAdapter$NormalItemViewHolder$$ViewBinder<T extends PersonalThumbnailRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new NormalItemViewHolderUnbinder<>(target, finder, source);
    }

    protected static class NormalItemViewHolderUnbinder<T extends PersonalThumbnailRvAdapter.NormalItemViewHolder> implements Unbinder {
        protected T target;

        protected NormalItemViewHolderUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.ivPhoto = finder.findRequiredViewAsType(source,R.id.iv_personal_photo, "field 'ivPhoto'", ImageView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // A repeat unbind finds the holder reference already null and throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.ivPhoto = null;

            this.target = null;
        }
    }
}
