/*
 * Binds four views of an IdolsRvAdapter normal row to the holder's fields and clears them later:
 * the avatar, the nickname, the gender icon, and the age with uncover count. The unbinder made by
 * bind resolves each view by id in its constructor. Its unbind nulls the four fields and the kept
 * target, so a repeated unbind throws IllegalStateException.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.R;

public class IdolsRvAdapter$NormalItemViewHolder$$ViewBinder<T extends IdolsRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new IdolsNormalItemViewHolderUnbinder<>(target, finder, source);
  }

  protected static class IdolsNormalItemViewHolderUnbinder<T extends IdolsRvAdapter.NormalItemViewHolder> implements Unbinder {
    protected T target;

    protected IdolsNormalItemViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The lookups run in this order, and the first view that is missing stops binding with an
      // error naming its field.
      target.draweeAvatar = finder.findRequiredViewAsType(source, R.id.drawee_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.ivGender = finder.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
      target.tvAgeAndRequest = finder.findRequiredViewAsType(source, R.id.tv_age_and_request, "field 'tvAgeAndRequest'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.draweeAvatar = null;
      target.tvNick = null;
      target.ivGender = null;
      target.tvAgeAndRequest = null;

      this.target = null;
    }
  }
}
