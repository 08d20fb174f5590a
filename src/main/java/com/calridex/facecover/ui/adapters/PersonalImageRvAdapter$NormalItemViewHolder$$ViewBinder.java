/*
 * Implements ButterKnife's ViewBinder for a personal-image grid cell. bind returns a binding that
 * finds the photo, as a BadgedImageView, and the video badge image by id and stores them in the
 * holder. unbind nulls both fields.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.BadgedImageView;

public class PersonalImageRvAdapter$NormalItemViewHolder$$ViewBinder<T extends PersonalImageRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new NormalItemViewHolderBinding<>(target, finder, source);
    }

    protected static class NormalItemViewHolderBinding<T extends PersonalImageRvAdapter.NormalItemViewHolder> implements Unbinder {
        protected T target;

        protected NormalItemViewHolderBinding(T target, Finder finder, Object source) {
            this.target = target;

            // The photo view must be a BadgedImageView in the layout; a missing view or another
            // type makes the lookup fail with an error naming 'ivPhoto'.
            target.ivPhoto = finder.findRequiredViewAsType(source, R.id.iv_personal_photo, "field 'ivPhoto'", BadgedImageView.class);
            target.videoBadge = finder.findRequiredViewAsType(source,
                    R.id.iv_video_badge, "field 'videoBadge'", ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Once target is null the binding counts as cleared, so a second unbind throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.ivPhoto = null;
            target.videoBadge = null;

            this.target = null;
        }
    }
}
