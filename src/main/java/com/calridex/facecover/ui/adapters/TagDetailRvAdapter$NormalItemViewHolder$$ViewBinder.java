/*
 * Connects the widgets of a tag detail row to the fields of
 * TagDetailRvAdapter.NormalItemViewHolder. bind returns a TagDetailItemBinder whose constructor
 * finds each widget by resource id in the source view and stores it on the target. unbind nulls
 * the same seven fields and then its own target reference, so calling it twice throws.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.BadgedImageView;

public class TagDetailRvAdapter$NormalItemViewHolder$$ViewBinder<T extends TagDetailRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new TagDetailItemBinder<>(target, finder, source);
  }

  protected static class TagDetailItemBinder<T extends TagDetailRvAdapter.NormalItemViewHolder> implements Unbinder {
    protected T target;

    protected TagDetailItemBinder(T target, Finder finder, Object source) {
      this.target = target;

      // Every lookup is required and typed, so the row layout must hold each id with the widget
      // class named in its call.
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
      target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
      target.avatarContainer = finder.findRequiredViewAsType(source, R.id.avatar_container, "field 'avatarContainer'", RelativeLayout.class);
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.tvUncoverCount = finder.findRequiredViewAsType(source, R.id.tv_uncover_count, "field 'tvUncoverCount'", TextView.class);
      target.ivLevelLabel = finder.findRequiredViewAsType(source, R.id.iv_level_label, "field 'ivLevelLabel'", ImageView.class);
      // The status view must be a BadgedImageView, since the adapter toggles its badge; the typed
      // lookup enforces that class.
      target.ivStatus = finder.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", BadgedImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Stops a second unbind after the target has been cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivAvatar = null;
      target.ivMark = null;
      target.avatarContainer = null;
      target.tvNick = null;
      target.tvUncoverCount = null;
      target.ivLevelLabel = null;
      target.ivStatus = null;

      // Dropping the target releases the holder and arms the guard above for any later call.
      this.target = null;
    }
  }
}
