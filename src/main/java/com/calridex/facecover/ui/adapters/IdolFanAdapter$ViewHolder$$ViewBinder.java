package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.g_2;

import com.calridex.facecover.R;

public class IdolFanAdapter$ViewHolder$$ViewBinder<T extends IdolFanAdapter.ViewHolder> implements g_2<T> {
  @Override
  public Unbinder a(b_2 finder, T target, Object source) {
    return new BoundViews<T>(target, finder, source);
  }

  /**
   * A new instance is made for each bind, and it holds the holder only until it is unbound.
   */
  protected static class BoundViews<T extends IdolFanAdapter.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * Fills the six holder fields. btn_attention must resolve to a LinearLayout to match the
     * holder.
     */
    protected BoundViews(T target, b_2 finder, Object source) {
      this.target = target;
      target.ivAvatar = finder.b(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
      target.ivMark = finder.b(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
      target.tvNick = finder.b(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.tvDescription = finder.b(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
      target.btnAttention = finder.b(source, R.id.btn_attention, "field 'btnAttention'", LinearLayout.class);
      target.ivHasFollowed = finder.b(source, R.id.iv_has_followed, "field 'ivHasFollowed'", ImageView.class);
    }

    @Override
    public void a() {
      T target = this.target;
      // A second unbind throws, because target is set to null only after all six fields are
      // released.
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
