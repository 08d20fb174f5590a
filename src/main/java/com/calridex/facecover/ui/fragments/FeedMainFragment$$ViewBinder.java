/*
 * Butter Knife binder for FeedMainFragment. bind looks up the feed list, loading layout and
 * swipe-refresh views in the source and assigns them to the fragment's fields. The returned
 * Unbinder holds the fragment until unbind clears those fields again.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class FeedMainFragment$$ViewBinder<T extends com.calridex.facecover.ui.fragments.FeedMainFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.calridex.facecover.ui.fragments.FeedMainFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required: Butter Knife fails at bind time if an id is missing from the
     * layout, rather than leaving the field null.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.rv = finder.findRequiredViewAsType(source, R.id.feed_main_rv, "field 'rv'", RecyclerView.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
      target.srLayout = finder.findRequiredViewAsType(source, R.id.sr_layout, "field 'srLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Clearing target below makes a second unbind throw, so every bind must be paired with
      // exactly one unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rv = null;
      target.loadingLayout = null;
      target.srLayout = null;

      this.target = null;
    }
  }
}
