/*
 * Fills the album grid holder's single photo field from its row view by resource id, and sets it
 * back to null on unbind. The field is usable only after bind, and unbind can run only once.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class GridAlbumAdapter$ViewHolder$$ViewBinder<T extends GridAlbumAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ViewUnbinder<>(target, finder, source);
    }

    protected static class ViewUnbinder<T extends GridAlbumAdapter.ViewHolder> implements Unbinder {
        protected T target;

        protected ViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Fails with an error naming ivPhoto if the row has no iv_photo view of type
            // ImageView.
            target.ivPhoto = finder.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means the bindings were already cleared, so a second unbind throws.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.ivPhoto = null;

            this.target = null;
        }
    }
}
