/*
 * Fills the three view fields of a hot-tag row holder by looking each id up in the source through
 * the Finder. It returns an Unbinder that keeps the holder until unbind clears those fields. bind
 * does no lookups itself: all of them run in the BoundViews constructor, so the fields are already
 * set when bind returns.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class HotTagRvAdapter$NormalItemViewHolder$$ViewBinder<T extends HotTagRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BoundViews<T>(target, finder, source);
  }

  protected static class BoundViews<T extends HotTagRvAdapter.NormalItemViewHolder> implements Unbinder {
    protected T target;

    protected BoundViews(T target, Finder finder, Object source) {
      this.target = target;
      // findRequiredViewAsType looks the id up and casts the view to the given class. The quoted
      // text names the field in the error raised when the id is missing or the view has another
      // class.
      target.tvTagName = finder.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'tvTagName'", TextView.class);
      target.ivTagPhoto = finder.findRequiredViewAsType(source, R.id.iv_tag_photo, "field 'ivTagPhoto'", ImageView.class);
      target.tvTagStatusCount = finder.findRequiredViewAsType(source, R.id.tv_tag_status_count, "field 'tvTagStatusCount'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind sets target to null, so a second call lands here and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.tvTagName = null;
      target.ivTagPhoto = null;
      target.tvTagStatusCount = null;
      this.target = null;
    }
  }
}
