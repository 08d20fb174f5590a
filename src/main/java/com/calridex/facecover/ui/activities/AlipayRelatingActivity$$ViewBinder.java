/*
 * Binds AlipayRelatingActivity's toolbar, bind-state icon, status text and account input to the
 * views in the given source, and clears them again on unbind. No click handlers are set here,
 * because the activity wires its own toolbar and menu listeners.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class AlipayRelatingActivity$$ViewBinder<T extends AlipayRelatingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new AlipayRelatingActivity$$ViewBinder.Binding<>(target, finder, source);
  }

  protected static class Binding<T extends AlipayRelatingActivity> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if a view is missing or is not of the given class, so a
      // layout change shows up at bind time and not as a later cast error.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.ivBindAlipay = finder.findRequiredViewAsType(source, R.id.iv_bind_alipay, "field 'ivBindAlipay'", ImageView.class);
      target.tvBindAlipay = finder.findRequiredViewAsType(source, R.id.tv_bind_alipay, "field 'tvBindAlipay'", TextView.class);
      target.etBindAlipay = finder.findRequiredViewAsType(source, R.id.et_bind_alipay, "field 'etBindAlipay'", EditText.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.ivBindAlipay = null;
      target.tvBindAlipay = null;
      target.etBindAlipay = null;

      this.target = null;
    }
  }
}
