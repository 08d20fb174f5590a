/*
 * Fills the six view fields of a RequestsRvAdapter.HeaderViewHolder from a layout and clears them
 * again. bind hands the work to HeaderViewHolderUnbinder, whose constructor looks up each view and
 * whose unbind sets every field back to null. bind must come before unbind, and one unbinder can
 * unbind only once.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RequestsRvAdapter$HeaderViewHolder$$ViewBinder<T extends RequestsRvAdapter.HeaderViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new RequestsRvAdapter$HeaderViewHolder$$ViewBinder.HeaderViewHolderUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the holder it filled so that unbind clears the same object; target becomes null after
   * the first unbind.
   */
  protected static class HeaderViewHolderUnbinder<T extends RequestsRvAdapter.HeaderViewHolder> implements Unbinder {
    protected T target;

    protected HeaderViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each id matches the @BindView id on the holder's field; the quoted string is the field
      // name reported when no view with that id exists or it is not of the given class.
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar_top, "field 'ivAvatar'", CircleImageView.class);
      target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark_top, "field 'ivMark'", ImageView.class);
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_top_nick, "field 'tvNick'", TextView.class);
      target.btnAttention = finder.findRequiredViewAsType(source, R.id.top_btn_attention, "field 'btnAttention'", LinearLayout.class);
      target.ivHasFollowed = finder.findRequiredViewAsType(source, R.id.iv_top_has_followed, "field 'ivHasFollowed'", ImageView.class);
      target.tvUncoverCount = finder.findRequiredViewAsType(source, R.id.tv_top_uncover_count, "field 'tvUncoverCount'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivAvatar = null;
      target.ivMark = null;
      target.tvNick = null;
      target.btnAttention = null;
      target.ivHasFollowed = null;
      target.tvUncoverCount = null;

      this.target = null;
    }
  }
}
