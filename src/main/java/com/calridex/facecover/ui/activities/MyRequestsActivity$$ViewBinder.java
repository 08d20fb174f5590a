/*
 * Binds the toolbar, the request grid and the loading layout of MyRequestsActivity.
 * MyRequestsViewUnbinder's constructor finds each one by id as a required view of the stated class
 * and stores it on the target. unbind clears the same three fields and drops the target, throwing
 * if it is called a second time.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class MyRequestsActivity$$ViewBinder<T extends MyRequestsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MyRequestsViewUnbinder<>(target, finder, source);
  }

  protected static class MyRequestsViewUnbinder<T extends MyRequestsActivity> implements Unbinder {
    protected T target;

    protected MyRequestsViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.my_request_rv, "field 'recyclerView'", RecyclerView.class);
      // The quoted text names the field in the failure raised when a required view is absent or of
      // another type.
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.recyclerView = null;
      target.loadingLayout = null;

      this.target = null;
    }
  }
}
