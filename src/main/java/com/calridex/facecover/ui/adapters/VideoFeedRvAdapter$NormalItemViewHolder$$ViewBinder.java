/*
 * Binds the six view fields of VideoFeedRvAdapter.NormalItemViewHolder from a view source and
 * clears them again. bind hands the target, finder and source to NormalItemUnbinder, whose
 * constructor looks up each required view by id and type and whose unbind nulls the same fields.
 * unbind works once per binding: a second call finds the target already cleared and throws.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.calridex.facecover.R;

public class VideoFeedRvAdapter$NormalItemViewHolder$$ViewBinder<T extends VideoFeedRvAdapter.NormalItemViewHolder> implements butterknife.internal.ViewBinder<T> {
    @Override
    public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
        return new NormalItemUnbinder<>(target, finder, source);
    }

    protected static class NormalItemUnbinder<T extends VideoFeedRvAdapter.NormalItemViewHolder> implements Unbinder {
        protected T target;

        protected NormalItemUnbinder(T target, butterknife.internal.Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails with the quoted field name in its message when an id is
            // missing or the view has another type, so layout mismatches show up at bind time.
            target.bottomCotainer = finder.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomCotainer'", RelativeLayout.class);
            target.ivVideoThumb = finder.findRequiredViewAsType(source, R.id.iv_video_thumb, "field 'ivVideoThumb'", ImageView.class);
            target.btnPlay = finder.findRequiredViewAsType(source, R.id.btn_play, "field 'btnPlay'", ImageView.class);
            target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
            target.tvUncoverCount = finder.findRequiredViewAsType(source, R.id.tv_uncover_count, "field 'tvUncoverCount'", TextView.class);
            target.tvDismissTime = finder.findRequiredViewAsType(source, R.id.tv_dismiss_time, "field 'tvDismissTime'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.bottomCotainer = null;
            target.ivVideoThumb = null;
            target.btnPlay = null;
            target.ivAvatar = null;
            target.tvUncoverCount = null;
            target.tvDismissTime = null;

            this.target = null;
        }
    }
}
