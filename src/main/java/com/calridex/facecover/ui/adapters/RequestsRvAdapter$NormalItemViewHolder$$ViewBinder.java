/*
 * Fills the seven view fields of a RequestsRvAdapter.NormalItemViewHolder and clears them again.
 * bind returns a NormalItemViewHolderUnbinder that looks up every view in its constructor, so the
 * fields are set as soon as bind returns. Its unbind nulls the same fields and the stored target,
 * after which a second unbind throws IllegalStateException.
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

public class RequestsRvAdapter$NormalItemViewHolder$$ViewBinder<T extends RequestsRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new RequestsRvAdapter$NormalItemViewHolder$$ViewBinder.NormalItemViewHolderUnbinder<>(target, finder, source);
  }

  protected static class NormalItemViewHolderUnbinder<T extends RequestsRvAdapter.NormalItemViewHolder> implements Unbinder {
    protected T target;

    protected NormalItemViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // These are the row-layout ids, not the _top ids used by the header binder; the
      // tvUncoverCount id is camel-case, unlike the others, and must match the holder's annotation
      // exactly as written.
      target.tvRank = finder.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
      target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.tvUncoverCount = finder.findRequiredViewAsType(source, R.id.tvUncoverCount, "field 'tvUncoverCount'", TextView.class);
      target.btnAttention = finder.findRequiredViewAsType(source, R.id.btn_attention, "field 'btnAttention'", LinearLayout.class);
      target.ivHasFollowed = finder.findRequiredViewAsType(source, R.id.iv_has_followed, "field 'ivHasFollowed'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run on this unbinder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvRank = null;
      target.ivAvatar = null;
      target.ivMark = null;
      target.tvNick = null;
      target.tvUncoverCount = null;
      target.btnAttention = null;
      target.ivHasFollowed = null;

      this.target = null;
    }
  }
}
