/*
 * Fills and clears the five view fields of a RewardMsgAdapter.ViewHolder. bind creates a
 * RewardMsgViewHolderUnbinder that finds each view by id and class in its constructor. Its unbind
 * nulls those fields and the stored target, and rejects a second call with IllegalStateException.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class RewardMsgAdapter$ViewHolder$$ViewBinder<T extends RewardMsgAdapter.ViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new RewardMsgAdapter$ViewHolder$$ViewBinder.RewardMsgViewHolderUnbinder<>(target, finder, source);
  }

  protected static class RewardMsgViewHolderUnbinder<T extends RewardMsgAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected RewardMsgViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Field names differ from the id names (avatar for iv_reward_avatar, content for
      // tv_reward_msg); the quoted string is the field name, used when a lookup fails.
      target.avatar = finder.findRequiredViewAsType(source, R.id.iv_reward_avatar, "field 'avatar'", ImageView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.tv_reward_title, "field 'title'", TextView.class);
      target.content = finder.findRequiredViewAsType(source, R.id.tv_reward_msg, "field 'content'", TextView.class);
      target.thumbnail = finder.findRequiredViewAsType(source, R.id.iv_reward_thumb, "field 'thumbnail'", ImageView.class);
      // itemReward is the clickable row whose background and click handler the adapter sets.
      target.itemReward = finder.findRequiredViewAsType(source, R.id.item_reward, "field 'itemReward'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.avatar = null;
      target.title = null;
      target.content = null;
      target.thumbnail = null;
      target.itemReward = null;

      this.target = null;
    }
  }
}
