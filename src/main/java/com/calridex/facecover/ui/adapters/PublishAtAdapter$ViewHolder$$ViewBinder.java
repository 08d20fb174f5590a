/*
 * Finds the five views of one selectable-user row in the list item layout and stores them on its
 * PublishAtAdapter.ViewHolder, and clears them again later. bind does the lookups by constructing
 * the unbinder, and that unbinder is the only thing that can null the fields. unbind may run once
 * per bind, because it drops its own target at the end.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class PublishAtAdapter$ViewHolder$$ViewBinder<T extends PublishAtAdapter.ViewHolder>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new AtViewHolderUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the holder it filled so that unbind can null exactly those fields.
   */
  protected static class AtViewHolderUnbinder<T extends PublishAtAdapter.ViewHolder>
    implements Unbinder
  {
    protected T target;

    protected AtViewHolderUnbinder(T target, Finder finder, Object source)
    {
      this.target = target;

      // Each lookup is required, so a layout that lacks one of these ids fails when the holder is
      // built rather than when the view is first used.
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
      target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.tvDescription = finder.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
      target.cbAt = finder.findRequiredViewAsType(source, R.id.cb_at, "field 'cbAt'", CheckBox.class);
    }

    @Override
    public void unbind()
    {
      T target = this.target;
      // The first unbind sets target to null, so a second call on the same unbinder throws instead
      // of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivAvatar = null;
      target.ivMark = null;
      target.tvNick = null;
      target.tvDescription = null;
      target.cbAt = null;

      this.target = null;
    }
  }
}
