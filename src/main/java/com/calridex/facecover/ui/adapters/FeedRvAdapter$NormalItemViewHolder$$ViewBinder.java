/*
 * Connects a feed row's view holder to the views inside its inflated layout. bind returns an
 * unbinder whose constructor looks up each view by resource id and stores it in the matching
 * holder field. unbind later clears those same fields. The fields are usable only after bind.
 * unbind can run only once, because a second call finds no target and throws.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.SquareImageView;

/**
 * The binder is generic over the holder type, so subclasses of the holder can reuse the same
 * lookups.
 */
public class FeedRvAdapter$NormalItemViewHolder$$ViewBinder<T extends FeedRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ViewUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the target between binding and unbinding; a non-null target means the holder's fields
     * are currently bound.
     */
    protected static class ViewUnbinder<T extends FeedRvAdapter.NormalItemViewHolder> implements Unbinder {
        protected T target;

        /**
         * Looks up sixteen views in a fixed order. findRequiredViewAsType fails with an error
         * naming the quoted field if a view with that id is missing or is not of the requested
         * class, so the row layout must contain every listed id.
         */
        protected ViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.tvTags = finder.findRequiredViewAsType(source, R.id.tv_tags, "field 'tvTags'", TextView.class);
            target.tvWords = finder.findRequiredViewAsType(source, R.id.tv_words, "field 'tvWords'", TextView.class);
            target.ivPhoto = finder.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", SquareImageView.class);
            target.coverContainer = finder.findRequiredViewAsType(source, R.id.cover_container, "field 'coverContainer'", FrameLayout.class);
            target.ivUncoverCountIcon = finder.findRequiredViewAsType(source, R.id.iv_uncover_count_icon, "field 'ivUncoverCountIcon'", ImageView.class);
            target.tvUncoverCountText = finder.findRequiredViewAsType(source, R.id.tv_uncover_count_text, "field 'tvUncoverCountText'", TextView.class);
            target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
            target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
            target.avatarContainer = finder.findRequiredViewAsType(source, R.id.avatar_container, "field 'avatarContainer'", RelativeLayout.class);
            target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
            target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
            target.ivComment = finder.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", ImageView.class);
            target.tvCommentCount = finder.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
            target.btnComment = finder.findRequiredViewAsType(source, R.id.btn_comment, "field 'btnComment'", LinearLayout.class);
            target.itemFeedBottomContainer = finder.findRequiredViewAsType(source, R.id.item_feed_bottom_container, "field 'itemFeedBottomContainer'", LinearLayout.class);
            // This is the one field whose name does not follow its id: videoBadge is filled from
            // iv_video_badge.
            target.videoBadge = finder.findRequiredViewAsType(source, R.id.iv_video_badge, "field 'videoBadge'", ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a repeated call fails at once instead of
            // silently doing nothing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            // Setting every field to null drops the holder's references to the row's views.
            target.tvTags = null;
            target.tvWords = null;
            target.ivPhoto = null;
            target.coverContainer = null;
            target.ivUncoverCountIcon = null;
            target.tvUncoverCountText = null;
            target.ivAvatar = null;
            target.ivMark = null;
            target.avatarContainer = null;
            target.tvNick = null;
            target.tvTime = null;
            target.ivComment = null;
            target.tvCommentCount = null;
            target.btnComment = null;
            target.itemFeedBottomContainer = null;
            target.videoBadge = null;

            // Clearing target last makes any later unbind call hit the check above.
            this.target = null;
        }
    }
}
