/*
 * Connects a DetailCommentRvAdapter comment-row holder to its six views. bind returns an unbinder
 * whose constructor finds each view by id in source and assigns it to the matching holder field.
 * unbind nulls those fields again. The stored target is cleared on the first unbind, so any later
 * call throws.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DetailCommentRvAdapter$NormalItemViewHolder$$ViewBinder<T extends DetailCommentRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target,
      Object source) {
    return new DetailCommentRvAdapter$NormalItemViewHolder$$ViewBinder.DetailCommentViewHolderUnbinder<>(target, finder, source);
  }

  protected static class DetailCommentViewHolderUnbinder<T extends DetailCommentRvAdapter.NormalItemViewHolder> implements Unbinder {
    protected T mTarget;

    protected DetailCommentViewHolderUnbinder(T target, Finder finder,
        Object source) {
      mTarget = target;
      // Each lookup throws, with the quoted field name in the message, if the id is missing from
      // the row layout or the view has a different class.
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
      target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.tvCommentContent = finder.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", TextView.class);
      target.ivEmoticon = finder.findRequiredViewAsType(source, R.id.iv_emoticon, "field 'ivEmoticon'", ImageView.class);
      target.tvCommentTime = finder.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'tvCommentTime'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = mTarget;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivAvatar = null;
      target.ivMark = null;
      target.tvNick = null;
      target.tvCommentContent = null;
      target.ivEmoticon = null;
      target.tvCommentTime = null;

      // With mTarget null, the guard at the top of unbind rejects any further call.
      mTarget = null;
    }
  }
}
