/*
 * Binds the six views of a fan-list row into FansRvAdapter.NormalItemViewHolder and releases them.
 * bind returns an unbinder whose constructor looks each id up in the row view and casts it to the
 * declared type, so a layout missing any of these views fails at construction. unbind nulls all
 * six fields and drops the target, and a second unbind throws IllegalStateException.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.FCButton;

public class FansRvAdapter$NormalItemViewHolder$$ViewBinder<T extends FansRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new NormalItemViewHolderUnbinder<>(target, finder, source);
  }

  protected static class NormalItemViewHolderUnbinder<T extends FansRvAdapter.NormalItemViewHolder> implements Unbinder {
    protected T target;

    protected NormalItemViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
      target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.tvDescription = finder.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
      // btnAttention must be an FCButton in the layout, not just any view, for the typed lookup to
      // succeed.
      target.btnAttention = finder.findRequiredViewAsType(source, R.id.btn_attention, "field 'btnAttention'", FCButton.class);
      target.tvHasFollowed = finder.findRequiredViewAsType(source, R.id.tv_has_followed, "field 'tvHasFollowed'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.ivAvatar = null;
      target.ivMark = null;
      target.tvNick = null;
      target.tvDescription = null;
      target.btnAttention = null;
      target.tvHasFollowed = null;

      // Clearing target is what lets the null check above detect a repeated unbind.
      this.target = null;
    }
  }
}
