/*
 * Fills the ivTagMore field of a FeedHotTagRvAdapter.MoreViewHolder from its item view and clears
 * it again. bind creates an unbinder whose constructor looks the view up. Its unbind nulls both
 * the field and its own target reference, so a second unbind call throws.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class FeedHotTagRvAdapter$MoreViewHolder$$ViewBinder<T extends FeedHotTagRvAdapter.MoreViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MoreViewHolderUnbinder<>(target, finder, source);
  }

  protected static class MoreViewHolderUnbinder<T extends FeedHotTagRvAdapter.MoreViewHolder> implements Unbinder {
    protected T target;

    protected MoreViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ivTagMore = finder.findRequiredViewAsType(source, R.id.iv_tag_more, "field 'ivTagMore'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeated call fails here instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivTagMore = null;

      this.target = null;
    }
  }
}
