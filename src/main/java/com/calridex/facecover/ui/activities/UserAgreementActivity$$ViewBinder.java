/*
 * Binds the single WebView field of a UserAgreementActivity when UserAgreementUnbinder is built
 * and clears it on unbind. The target is dropped after the first unbind, so a second call throws.
 */
package com.calridex.facecover.ui.activities;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class UserAgreementActivity$$ViewBinder<T extends UserAgreementActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new UserAgreementUnbinder<>(target, finder, source);
  }

  protected static class UserAgreementUnbinder<T extends UserAgreementActivity>
      implements Unbinder {
    protected T target;

    protected UserAgreementUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Fails when the layout has no webView id or the view found is not a WebView.
      target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.webView = null;

      this.target = null;
    }
  }
}
