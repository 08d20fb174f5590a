/*
 * Finds the image and text views of one tag row in its layout and stores them on
 * PublishTagAdapter.ViewHolder. bind performs the lookups by creating the unbinder. unbind nulls
 * both fields and then its own target, so it works only once per bind.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class PublishTagAdapter$ViewHolder$$ViewBinder<T extends PublishTagAdapter.ViewHolder>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new TagViewHolderUnbinder<>(target, finder, source);
  }

  protected static class TagViewHolderUnbinder<T extends PublishTagAdapter.ViewHolder>
    implements Unbinder
  {
    protected T target;

    protected TagViewHolderUnbinder(T target, Finder finder, Object source)
    {
      this.target = target;

      // Both views are required, so a layout missing either id fails at bind time.
      target.ivTag = finder.findRequiredViewAsType(source, R.id.iv_tag, "field 'ivTag'", ImageView.class);
      target.tvTag = finder.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    }

    @Override
    public void unbind()
    {
      T target = this.target;
      // A second unbind throws, because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivTag = null;
      target.tvTag = null;

      this.target = null;
    }
  }
}
