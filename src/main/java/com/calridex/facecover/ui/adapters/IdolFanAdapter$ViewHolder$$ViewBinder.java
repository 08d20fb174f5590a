/*
 * Fills the six view fields of an idol/fan row holder from the source through the Finder. It
 * returns an Unbinder that keeps the holder until unbind sets each field back to null. All lookups
 * run in the BoundViews constructor that bind calls, so the holder is complete once bind returns.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class IdolFanAdapter$ViewHolder$$ViewBinder<T extends IdolFanAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BoundViews<T>(target, finder, source);
  }

  protected static class BoundViews<T extends IdolFanAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected BoundViews(T target, Finder finder, Object source) {
      this.target = target;
      // Each lookup is required: a missing id or a view of another class makes it fail, and the
      // quoted field name appears in that error. Here the avatar is a plain ImageView, matching
      // IdolFanAdapter's holder.
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
      target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.tvDescription = finder.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
      target.btnAttention = finder.findRequiredViewAsType(source, R.id.btn_attention, "field 'btnAttention'", LinearLayout.class);
      target.ivHasFollowed = finder.findRequiredViewAsType(source, R.id.iv_has_followed, "field 'ivHasFollowed'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind leaves target null, so a second call throws here instead of doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.ivAvatar = null;
      target.ivMark = null;
      target.tvNick = null;
      target.tvDescription = null;
      target.btnAttention = null;
      target.ivHasFollowed = null;
      this.target = null;
    }
  }
}
