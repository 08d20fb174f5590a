/*
 * Binds BindPhoneActivity's toolbar and its phone and password inputs to views from the given
 * source, and nulls those fields on unbind. A missing view, or one of the wrong class, makes the
 * constructor throw, and unbind throws if the bindings were already cleared.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BindPhoneActivity$$ViewBinder.Binding<>(target, finder, source);
  }

  protected static class Binding<T extends BindPhoneActivity> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      // The field names differ from the ids bind_et_phone and bind_et_password, so renaming either
      // side means changing this mapping.
      target.etPhone = finder.findRequiredViewAsType(source, R.id.bind_et_phone, "field 'etPhone'", EditText.class);
      target.etPassword = finder.findRequiredViewAsType(source, R.id.bind_et_password, "field 'etPassword'", EditText.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.etPhone = null;
      target.etPassword = null;

      this.target = null;
    }
  }
}
