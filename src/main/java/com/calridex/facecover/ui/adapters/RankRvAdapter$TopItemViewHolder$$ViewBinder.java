/*
 * Fills and clears the twelve view fields of the top rank-row holder, which shows the first-ranked
 * user. bind returns a TopItemUnbinder whose constructor looks up each view by id and casts it to
 * the field's type. unbind nulls those fields and then its own holder reference. The ids and types
 * listed here must match the @BindView fields declared in RankRvAdapter.TopItemViewHolder, or a
 * lookup or cast fails at bind time.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.calridex.facecover.R;

public class RankRvAdapter$TopItemViewHolder$$ViewBinder<T extends RankRvAdapter.TopItemViewHolder> implements butterknife.internal.ViewBinder<T> {
  @Override
  public Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    return new TopItemUnbinder<>(target, finder, source);
  }

  /**
   * Owns the link to one bound top holder; target stays non-null from construction until unbind
   * runs.
   */
  protected static class TopItemUnbinder<T extends RankRvAdapter.TopItemViewHolder> implements Unbinder {
    protected T target;

    protected TopItemUnbinder(T target, butterknife.internal.Finder finder, Object source) {
      this.target = target;

      // Every lookup is required, so a top-item layout that lacks one of these ids cannot be
      // bound. That includes the leave-time, increase and followed views.
      target.tvRankTopTitle = finder.findRequiredViewAsType(source, R.id.tv_rank_top_title, "field 'tvRankTopTitle'", TextView.class);
      target.tvTopDate = finder.findRequiredViewAsType(source, R.id.tv_top_date, "field 'tvTopDate'", TextView.class);
      target.tvTopLeaveTime = finder.findRequiredViewAsType(source, R.id.tv_top_leave_time, "field 'tvTopLeaveTime'", TextView.class);
      target.ivTopCrown = finder.findRequiredViewAsType(source, R.id.iv_top_crown, "field 'ivTopCrown'", ImageView.class);
      target.ivTopAvatar = finder.findRequiredViewAsType(source, R.id.iv_top_avatar, "field 'ivTopAvatar'", ImageView.class);
      target.ivTopMark = finder.findRequiredViewAsType(source, R.id.iv_top_mark, "field 'ivTopMark'", ImageView.class);
      target.tvTopNick = finder.findRequiredViewAsType(source, R.id.tv_top_nick, "field 'tvTopNick'", TextView.class);
      target.tvTopUncoverCount = finder.findRequiredViewAsType(source, R.id.tv_top_uncover_count, "field 'tvTopUncoverCount'", TextView.class);
      target.tvTopIncrease = finder.findRequiredViewAsType(source, R.id.tv_top_increase, "field 'tvTopIncrease'", TextView.class);
      target.layoutTopIncrease = finder.findRequiredViewAsType(source, R.id.layout_top_increase, "field 'layoutTopIncrease'", LinearLayout.class);
      target.btnTopAttention = finder.findRequiredViewAsType(source, R.id.btn_top_attention, "field 'btnTopAttention'", LinearLayout.class);
      target.ivTopHasFollowed = finder.findRequiredViewAsType(source, R.id.iv_top_has_followed, "field 'ivTopHasFollowed'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a repeated unbind, which throws because the fields were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clears all twelve fields set in the constructor, so the holder keeps no views after
      // unbind.
      target.tvRankTopTitle = null;
      target.tvTopDate = null;
      target.tvTopLeaveTime = null;
      target.ivTopCrown = null;
      target.ivTopAvatar = null;
      target.ivTopMark = null;
      target.tvTopNick = null;
      target.tvTopUncoverCount = null;
      target.tvTopIncrease = null;
      target.layoutTopIncrease = null;
      target.btnTopAttention = null;
      target.ivTopHasFollowed = null;

      this.target = null;
    }
  }
}
