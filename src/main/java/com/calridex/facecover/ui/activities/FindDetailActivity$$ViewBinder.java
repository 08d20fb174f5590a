/*
 * Binds the grid, the loading layout and the toolbar of FindDetailActivity into its fields and
 * clears them later. bind returns an unbinder whose constructor looks up each view by id with
 * findRequiredViewAsType, checked against the expected class. unbind nulls the three fields and
 * the unbinder's own target.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class FindDetailActivity$$ViewBinder<T extends FindDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new FindDetailUnbinder<>(target, finder, source);
  }

  protected static class FindDetailUnbinder<T extends FindDetailActivity> implements Unbinder {
    protected T target;

    protected FindDetailUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.recyclerView = finder.findRequiredViewAsType(source, R.id.find_detail_rv, "field 'recyclerView'", RecyclerView.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is cleared at the end of unbind, so unbinding twice fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.loadingLayout = null;
      target.toolbar = null;

      this.target = null;
    }
  }
}
