/*
 * Binds the notification list and loading layout of NotificationDetailActivity. The unbinder's
 * constructor finds both by id as required views of the stated classes and stores them on the
 * target. unbind nulls the two fields and the target reference.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class NotificationDetailActivity$$ViewBinder<T extends NotificationDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new NotificationDetailViewUnbinder<>(target, finder, source);
  }

  protected static class NotificationDetailViewUnbinder<T extends NotificationDetailActivity> implements Unbinder {
    protected T target;

    protected NotificationDetailViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.recyclerView = finder.findRequiredViewAsType(source, R.id.notify_rv, "field 'recyclerView'", RecyclerView.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first call drops the target, so a second unbind throws rather than clearing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.loadingLayout = null;

      this.target = null;
    }
  }
}
