/*
 * Binds a HotUserActivity's right-hand toolbar button and its toolbar into its fields, with type
 * checks, when constructed. unbind() nulls both fields and the target and throws if it is called
 * again afterwards. No listeners are attached here, because the activity wires its own clicks.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class HotUserActivity$$ViewBinder<T extends HotUserActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new HotUserBinding<T>(target, finder, source);
  }

  protected static class HotUserBinding<T extends HotUserActivity> implements Unbinder {
    protected T target;

    protected HotUserBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Fails when either id is missing from the layout or the view has another class.
      target.btnRight = finder.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", TextView.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btnRight = null;
      target.toolbar = null;

      this.target = null;
    }
  }
}
