/*
 * Connects LoginInfoActivity's view fields to the inflated layout. Clicks on the boy button, the
 * girl button and the avatar image all go to the activity's one onClick(View), which branches on
 * the view id. bind creates a LoginInfoBinding that looks up every view in its constructor. Its
 * unbind later nulls the same fields and removes the three click listeners, so it must follow bind
 * and run only once.
 */
package com.calridex.facecover.ui.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

import de.hdodenhof.circleimageview.CircleImageView;

// Generated code from Butter Knife. Do not modify!
public class LoginInfoActivity$$ViewBinder<T extends LoginInfoActivity> implements ViewBinder<T> {
  /**
   * Passes the work to a new binding object. The Finder decides how views are located in source,
   * and the returned Unbinder is what clears them again.
   */
  @Override public Unbinder bind(Finder finder, final T target,
      Object source) {
    return new LoginInfoBinding<>(target, finder, source);
  }

  protected static class LoginInfoBinding<T extends LoginInfoActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the clickable views themselves, because unbind has already nulled the target's
     * matching fields by the time it removes their listeners.
     */
    private View btnBoyView;

    private View btnGirlView;

    private View ivAvatarView;

    /**
     * Every lookup is required. A missing id or a wrong view type makes the finder fail right
     * here, and the quoted text names the field in the error.
     */
    protected LoginInfoBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.etNick = finder.findRequiredViewAsType(source, R.id.et_nick, "field 'etNick'", EditText.class);
      target.ivMale = finder.findRequiredViewAsType(source, R.id.iv_male, "field 'ivMale'", ImageView.class);
      target.tvMale = finder.findRequiredViewAsType(source, R.id.tv_male, "field 'tvMale'", TextView.class);
      // One found view serves as both the field and the click source. It is fetched once, cast
      // into the field, remembered in btnBoyView and then given its listener.
      view = finder.findRequiredView(source, R.id.btn_boy, "field 'btnBoy' and method 'onClick'");
      target.btnBoy = (RelativeLayout) finder.castView(view, R.id.btn_boy, "field 'btnBoy'");
      btnBoyView = view;
      // The debouncing listener ignores a click that arrives right after another one. A quick
      // double tap therefore reaches onClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.ivFemale = finder.findRequiredViewAsType(source, R.id.iv_female, "field 'ivFemale'", ImageView.class);
      target.tvFemale = finder.findRequiredViewAsType(source, R.id.tv_female, "field 'tvFemale'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_girl, "field 'btnGirl' and method 'onClick'");
      target.btnGirl = (RelativeLayout) finder.castView(view, R.id.btn_girl, "field 'btnGirl'");
      btnGirlView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
      target.ivAvatar = (CircleImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
      ivAvatarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvUploadAvatar = finder.findRequiredViewAsType(source, R.id.tv_upload_avatar, "field 'tvUploadAvatar'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind has nothing left to clear, so it fails here instead of running into the
      // already-nulled views below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.etNick = null;
      target.ivMale = null;
      target.tvMale = null;
      target.btnBoy = null;
      target.ivFemale = null;
      target.tvFemale = null;
      target.btnGirl = null;
      target.ivAvatar = null;
      target.tvUploadAvatar = null;

      // Listeners are removed through the remembered views, since target.btnBoy and the others are
      // null at this point.
      btnBoyView.setOnClickListener(null);
      btnBoyView = null;
      btnGirlView.setOnClickListener(null);
      btnGirlView = null;
      ivAvatarView.setOnClickListener(null);
      ivAvatarView = null;

      this.target = null;
    }
  }
}
