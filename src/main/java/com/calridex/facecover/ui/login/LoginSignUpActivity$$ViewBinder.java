/*
 * Connects LoginSignUpActivity's toolbar and its phone and password fields to the views in source.
 * This screen binds no click handlers, so unbind only nulls the three fields.
 */
package com.calridex.facecover.ui.login;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

// Generated code from Butter Knife. Do not modify!
public class LoginSignUpActivity$$ViewBinder<T extends LoginSignUpActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target,
      Object source) {
    return new LoginSignUpBinding<>(target, finder, source);
  }

  protected static class LoginSignUpBinding<T extends LoginSignUpActivity> implements Unbinder {
    protected T target;

    protected LoginSignUpBinding(final T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a layout missing one of these ids fails at bind time instead
      // of leaving a null field.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.etPhone = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
      target.etPassword = finder.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here, because the first one already cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.etPhone = null;
      target.etPassword = null;

      this.target = null;
    }
  }
}
