/*
 * Fills the nine view fields of a hot-user row holder from the source through the Finder: avatar,
 * flag mark, nick, description, follow button, followed icon and three status images. It returns
 * an Unbinder that keeps the holder until unbind sets every one of those fields back to null. All
 * lookups run in the BoundViews constructor that bind calls, so the holder is complete once bind
 * returns.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HotUserAdapter$ViewHolder$$ViewBinder<T extends HotUserAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BoundViews<T>(target, finder, source);
  }

  protected static class BoundViews<T extends HotUserAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected BoundViews(T target, Finder finder, Object source) {
      this.target = target;
      // Each lookup is required. A missing id, or a view that is not of the given class, makes
      // findRequiredViewAsType fail, and the quoted text names the field in that error. The avatar
      // must be a CircleImageView, not just any ImageView.
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
      target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.tvDescription = finder.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
      target.btnAttention = finder.findRequiredViewAsType(source, R.id.btn_attention, "field 'btnAttention'", LinearLayout.class);
      target.ivHasFollow = finder.findRequiredViewAsType(source, R.id.ivHasFollow, "field 'ivHasFollow'", ImageView.class);
      target.imageView1 = finder.findRequiredViewAsType(source, R.id.iv1, "field 'imageView1'", ImageView.class);
      target.imageView2 = finder.findRequiredViewAsType(source, R.id.iv2, "field 'imageView2'", ImageView.class);
      target.imageView3 = finder.findRequiredViewAsType(source, R.id.iv3, "field 'imageView3'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is null only after an earlier unbind, so unbinding twice throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.ivAvatar = null;
      target.ivMark = null;
      target.tvNick = null;
      target.tvDescription = null;
      target.btnAttention = null;
      target.ivHasFollow = null;
      target.imageView1 = null;
      target.imageView2 = null;
      target.imageView3 = null;
      // Dropping the reference lets the holder go once its views have been cleared.
      this.target = null;
    }
  }
}
