/*
 * Connects the single more-button image of SquareHotTagRvAdapter.MoreViewHolder to its view. bind
 * returns a MoreViewHolderBinder that sets ivTagMore from the source by resource id; unbind sets
 * it back to null and clears its target, so any later unbind throws.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class SquareHotTagRvAdapter$MoreViewHolder$$ViewBinder<T extends SquareHotTagRvAdapter.MoreViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MoreViewHolderBinder<>(target, finder, source);
  }

  protected static class MoreViewHolderBinder<T extends SquareHotTagRvAdapter.MoreViewHolder> implements Unbinder {
    protected T target;

    protected MoreViewHolderBinder(T target, Finder finder, Object source) {
      this.target = target;

      // Required typed lookup: the layout must contain iv_tag_more as an ImageView.
      target.ivTagMore = finder.findRequiredViewAsType(source, R.id.iv_tag_more, "field 'ivTagMore'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivTagMore = null;

      this.target = null;
    }
  }
}
