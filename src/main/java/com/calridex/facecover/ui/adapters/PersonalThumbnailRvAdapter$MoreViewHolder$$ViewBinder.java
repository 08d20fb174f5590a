/*
 * Attaches the two views of the more-button holder to its fields and releases them. bind returns
 * an unbinder whose constructor fetches the container and the image by id from source, and unbind
 * nulls both fields before dropping the holder.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class PersonalThumbnailRvAdapter$MoreViewHolder$$ViewBinder<T extends PersonalThumbnailRvAdapter.MoreViewHolder> implements ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new MoreViewHolderUnbinder<>(target, finder, source);
    }

    protected static class MoreViewHolderUnbinder<T extends PersonalThumbnailRvAdapter.MoreViewHolder> implements Unbinder {
        protected T target;

        protected MoreViewHolderUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.imageMoreContainer = finder.findRequiredViewAsType(source,R.id.image_more_container, "field 'imageMoreContainer'", RelativeLayout.class);
            target.ivImageMore = finder.findRequiredViewAsType(source,R.id.iv_image_more, "field 'ivImageMore'", ImageView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // Since target is cleared last, calling unbind twice hits this check and throws rather
            // than clearing again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.imageMoreContainer = null;
            target.ivImageMore = null;

            this.target = null;
        }
    }
}
