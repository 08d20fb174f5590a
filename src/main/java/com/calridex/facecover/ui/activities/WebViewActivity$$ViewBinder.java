/*
 * Fills the toolbar and bridge web view fields of a WebViewActivity from the views with matching
 * ids in the given source, and nulls them again on unbind. bind only creates the unbinder, and the
 * unbinder's constructor does the lookups. The fields therefore hold views only between bind and
 * unbind.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new WebViewUnbinder(target, finder, source);
  }

  protected static class WebViewUnbinder<T extends WebViewActivity> implements Unbinder {
    protected T target;

    protected WebViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Required lookup: ButterKnife throws if the id is missing or the view has the wrong type.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BridgeWebView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind sets target to null, so a second unbind fails here instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.webView = null;

      this.target = null;
    }
  }
}
