package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.g_2;

import com.calridex.facecover.R;

public class HotTagRvAdapter$NormalItemViewHolder$$ViewBinder<T extends HotTagRvAdapter.NormalItemViewHolder> implements g_2<T> {
  @Override
  public Unbinder a(b_2 finder, T target, Object source) {
    return new BoundViews<T>(target, finder, source);
  }

  protected static class BoundViews<T extends HotTagRvAdapter.NormalItemViewHolder> implements Unbinder {
    protected T target;

    protected BoundViews(T target, b_2 finder, Object source) {
      this.target = target;
      target.tvTagName = finder.b(source, R.id.tv_tag_name, "field 'tvTagName'", TextView.class);
      target.ivTagPhoto = finder.b(source, R.id.iv_tag_photo, "field 'ivTagPhoto'", ImageView.class);
      target.tvTagStatusCount = finder.b(source, R.id.tv_tag_status_count, "field 'tvTagStatusCount'", TextView.class);
    }

    @Override
    public void a() {
      T target = this.target;
      // A second unbind throws, because target is set to null only after the fields are released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.tvTagName = null;
      target.ivTagPhoto = null;
      target.tvTagStatusCount = null;
      this.target = null;
    }
  }
}
