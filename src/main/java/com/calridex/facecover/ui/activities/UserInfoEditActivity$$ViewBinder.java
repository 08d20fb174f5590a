/*
 * Binds the profile-edit screen's views to the activity's fields and sends clicks on eight of them
 * to its onClick. bind creates a ViewBinding, whose constructor looks up each view by id in source
 * through the Finder, fills the eleven view fields and attaches debouncing click listeners. It
 * keeps its own references to the clickable views. unbind undoes this: it nulls the target's
 * fields, removes the listeners and drops the target, so it works only once per binding.
 */
package com.calridex.facecover.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

import de.hdodenhof.circleimageview.CircleImageView;

import me.gujun.android.taggroup.TagGroup;

/**
 * The type bound makes the binder usable for UserInfoEditActivity and any subclass, since only
 * fields and onClick declared there are touched.
 */
public class UserInfoEditActivity$$ViewBinder<T extends UserInfoEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewBinding<>(target, finder, source);
  }

  /**
   * Holds the target and every clicked view between bind and unbind, because unbind needs them to
   * remove the listeners.
   */
  protected static class ViewBinding<T extends UserInfoEditActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can clear the click listener, since ivAvatar itself is nulled on the
     * target first.
     */
    private View avatarView;

    /**
     * The bar views have no target field; these references are the only way unbind can reach them.
     */
    private View nickBarView;

    private View genderBarView;

    private View districtBarView;

    private View birthdayBarView;

    private View schoolBarView;

    private View jobBarView;

    private View hobbyBarView;

    protected ViewBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A missing id fails here, with the description naming the field and method that needed the
      // view.
      view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
      // castView checks that the found view fits the field's declared type before it is assigned.
      target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
      avatarView = view;
      // The debouncing listener drops further clicks until the current one has been dispatched, so
      // one tap cannot open two dialogs.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // findRequiredViewAsType combines the lookup and the type check for views that are bound as
      // fields only, with no click handler.
      target.tvNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
      target.tvGender = finder.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
      target.tvDistrict = finder.findRequiredViewAsType(source, R.id.tv_district, "field 'tvDistrict'", TextView.class);
      target.tvBirthday = finder.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
      target.tvSchool = finder.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
      target.tvJob = finder.findRequiredViewAsType(source, R.id.tv_job, "field 'tvJob'", TextView.class);
      target.tvHobbyHint = finder.findRequiredViewAsType(source, R.id.tv_hobby_hint, "field 'tvHobbyHint'", TextView.class);
      target.tagGroupHobby = finder.findRequiredViewAsType(source, R.id.tag_group_hobby, "field 'tagGroupHobby'", TagGroup.class);
      target.etDescription = finder.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", EditText.class);
      target.ivDisclosure = finder.findRequiredViewAsType(source, R.id.iv_disclosure, "field 'ivDisclosure'", ImageView.class);
      // The bars are bound for clicks only; every bar and the avatar share the single onClick,
      // which tells them apart by view id.
      view = finder.findRequiredView(source, R.id.nickBar, "method 'onClick'");
      nickBarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.genderBar, "method 'onClick'");
      genderBarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.districtBar, "method 'onClick'");
      districtBarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.birthdayBar, "method 'onClick'");
      birthdayBarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.schoolBar, "method 'onClick'");
      schoolBarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.jobBar, "method 'onClick'");
      jobBarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.hobbyBar, "method 'onClick'");
      hobbyBarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the target reference is cleared at the end of the first
      // call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivAvatar = null;
      target.tvNick = null;
      target.tvGender = null;
      target.tvDistrict = null;
      target.tvBirthday = null;
      target.tvSchool = null;
      target.tvJob = null;
      target.tvHobbyHint = null;
      target.tagGroupHobby = null;
      target.etDescription = null;
      target.ivDisclosure = null;

      // Each listener is removed before the reference is dropped, so the views no longer call back
      // into the activity.
      avatarView.setOnClickListener(null);
      avatarView = null;
      nickBarView.setOnClickListener(null);
      nickBarView = null;
      genderBarView.setOnClickListener(null);
      genderBarView = null;
      districtBarView.setOnClickListener(null);
      districtBarView = null;
      birthdayBarView.setOnClickListener(null);
      birthdayBarView = null;
      schoolBarView.setOnClickListener(null);
      schoolBarView = null;
      jobBarView.setOnClickListener(null);
      jobBarView = null;
      hobbyBarView.setOnClickListener(null);
      hobbyBarView = null;

      // Clearing the target last is what makes a repeated unbind fail the check above.
      this.target = null;
    }
  }
}
