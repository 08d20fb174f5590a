/*
 * Looks up five views of a HotUserRvAdapter row and stores them in the holder's fields. These are
 * the avatar, the nickname, the gender icon, the age and count text, and the cbAttention checkbox
 * image. bind creates the unbinder, whose constructor does every lookup on the source view at
 * once. Its unbind clears the same five fields and the saved target, after which a second unbind
 * throws.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.R;

public class HotUserRvAdapter$ViewHolder$$ViewBinder<T extends HotUserRvAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new HotUserViewHolderUnbinder<>(target, finder, source);
  }

  protected static class HotUserViewHolderUnbinder<T extends HotUserRvAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected HotUserViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.draweeAvatar = finder.findRequiredViewAsType(source, R.id.drawee_avatar, "field 'draweeAvatar'", SimpleDraweeView.class);
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.ivGender = finder.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
      target.tvAgeAndRequest = finder.findRequiredViewAsType(source, R.id.tv_age_and_request, "field 'tvAgeAndRequest'", TextView.class);
      // cbAttention is bound as a plain ImageView, and the adapter swaps its checked and normal
      // drawables itself.
      target.cbAttention = finder.findRequiredViewAsType(source, R.id.cb_attention, "field 'cbAttention'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.draweeAvatar = null;
      target.tvNick = null;
      target.ivGender = null;
      target.tvAgeAndRequest = null;
      target.cbAttention = null;

      this.target = null;
    }
  }
}
