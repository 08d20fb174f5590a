/*
 * Connects the tag image and tag name views of a FeedHotTagRvAdapter normal item to the holder's
 * ivTagImage and tvTagName fields. bind hands the work to NormalItemViewHolderUnbinder, whose
 * constructor does both lookups on the source view. Its unbind sets both fields and the stored
 * target back to null and throws if called again.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.R;

public class FeedHotTagRvAdapter$NormalItemViewHolder$$ViewBinder<T extends FeedHotTagRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new NormalItemViewHolderUnbinder<>(target, finder, source);
  }

  protected static class NormalItemViewHolderUnbinder<T extends FeedHotTagRvAdapter.NormalItemViewHolder> implements Unbinder {
    protected T target;

    protected NormalItemViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The image must be a SimpleDraweeView, since the adapter passes it image URIs through
      // setImageURI.
      target.ivTagImage = finder.findRequiredViewAsType(source, R.id.iv_tag_image, "field 'ivTagImage'", SimpleDraweeView.class);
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
