/*
 * Connects FeedCommonFragment's rv, loadingLayout and srLayout fields to the feed_common_rv,
 * loading_layout and sr_layout views, each looked up as a required view of the given type. unbind
 * nulls all three fields. A Binding keeps the target only until its first unbind, and calling it
 * again throws.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class FeedCommonFragment$$ViewBinder<T extends FeedCommonFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends FeedCommonFragment> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      target.rv = finder.findRequiredViewAsType(source, R.id.feed_common_rv, "field 'rv'", RecyclerView.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
      target.srLayout = finder.findRequiredViewAsType(source, R.id.sr_layout, "field 'srLayout'", SwipeRefreshLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Once srLayout is nulled here, the fragment's delayed callback that stops the refresh
      // spinner finds it null and does nothing.
      target.rv = null;
      target.loadingLayout = null;
      target.srLayout = null;

      this.target = null;
    }
  }
}
