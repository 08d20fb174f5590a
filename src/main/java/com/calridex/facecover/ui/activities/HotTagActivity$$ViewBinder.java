/*
 * Binds the recycler, swipe-refresh and loading views of a HotTagActivity into its fields when
 * constructed and clears them on unbind(). The binding keeps no views of its own and attaches no
 * listeners, so unbind() only nulls the three fields and the target. A second unbind() throws
 * because the target is already gone.
 */
package com.calridex.facecover.ui.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class HotTagActivity$$ViewBinder<T extends HotTagActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new HotTagBinding<T>(target, finder, source);
  }

  protected static class HotTagBinding<T extends HotTagActivity> implements Unbinder {
    protected T target;

    protected HotTagBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails if its id is missing or the view is not of the given class.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.hot_tag_rv, "field 'recyclerView'", RecyclerView.class);
      target.srLayout = finder.findRequiredViewAsType(source, R.id.sr_layout, "field 'srLayout'", SwipeRefreshLayout.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.srLayout = null;
      target.loadingLayout = null;

      this.target = null;
    }
  }
}
