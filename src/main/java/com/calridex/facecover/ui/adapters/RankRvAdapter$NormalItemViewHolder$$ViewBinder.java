/*
 * Binds the nine view fields of the normal rank-row holder to views found by resource id, and
 * later clears them. bind hands all work to NormalItemUnbinder, whose constructor does each lookup
 * typed to the field's declared class. unbind sets the same fields back to null and drops its
 * holder reference, so it can run only once per bind.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.calridex.facecover.R;

public class RankRvAdapter$NormalItemViewHolder$$ViewBinder<T extends RankRvAdapter.NormalItemViewHolder> implements butterknife.internal.ViewBinder<T> {
  @Override
  public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    return new NormalItemUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound holder so unbind can reach its fields; a null target marks the bindings as
   * already cleared.
   */
  protected static class NormalItemUnbinder<T extends RankRvAdapter.NormalItemViewHolder> implements Unbinder {
    protected T target;

    protected NormalItemUnbinder(T target, butterknife.internal.Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and cast to the given class; the quoted text names the field that
      // the lookup fills.
      target.tvRank = finder.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
      target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.tvUncoverCount = finder.findRequiredViewAsType(source, R.id.tv_uncover_count, "field 'tvUncoverCount'", TextView.class);
      target.tvIncreaseCount = finder.findRequiredViewAsType(source, R.id.tv_increase_count, "field 'tvIncreaseCount'", TextView.class);
      target.layoutUncoverIncrease = finder.findRequiredViewAsType(source, R.id.layout_uncover_increase, "field 'layoutUncoverIncrease'", LinearLayout.class);
      target.btnAttention = finder.findRequiredViewAsType(source, R.id.btn_attention, "field 'btnAttention'", LinearLayout.class);
      target.ivHasFollowed = finder.findRequiredViewAsType(source, R.id.iv_has_followed, "field 'ivHasFollowed'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvRank = null;
      target.ivAvatar = null;
      target.ivMark = null;
      target.tvNick = null;
      target.tvUncoverCount = null;
      target.tvIncreaseCount = null;
      target.layoutUncoverIncrease = null;
      target.btnAttention = null;
      target.ivHasFollowed = null;

      // Dropping the reference lets the holder be collected and makes any later unbind fail fast.
      this.target = null;
    }
  }
}
