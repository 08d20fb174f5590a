/*
 * Connects the tag image and tag name views of SquareHotTagRvAdapter.NormalItemViewHolder to their
 * views. bind hands back a SquareNormalItemBinder that fills both fields by resource id when
 * constructed; its unbind nulls both fields and its target, and a repeated unbind throws because
 * the target is already gone.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class SquareHotTagRvAdapter$NormalItemViewHolder$$ViewBinder<T extends SquareHotTagRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SquareNormalItemBinder<>(target, finder, source);
  }

  protected static class SquareNormalItemBinder<T extends SquareHotTagRvAdapter.NormalItemViewHolder> implements Unbinder {
    protected T target;

    protected SquareNormalItemBinder(T target, Finder finder, Object source) {
      this.target = target;

      // Both lookups are required and typed, so the item layout needs iv_tag_image as an ImageView
      // and tv_tag_name as a TextView.
      target.ivTagImage = finder.findRequiredViewAsType(source, R.id.iv_tag_image, "field 'ivTagImage'", ImageView.class);
      target.tvTagName = finder.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'tvTagName'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivTagImage = null;
      target.tvTagName = null;

      this.target = null;
    }
  }
}
