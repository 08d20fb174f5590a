/*
 * Connects PublishTagActivity's list and loading views to the bound layout by id and type.
 * unbind() nulls both fields and the target, so a second call fails with IllegalStateException.
 */
package com.calridex.facecover.ui.publish;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class PublishTagActivity$$ViewBinder<T extends PublishTagActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BoundViews<>(target, finder, source);
  }

  protected static class BoundViews<T extends PublishTagActivity> implements Unbinder {
    protected T target;

    protected BoundViews(T target, Finder finder, Object source) {
      this.target = target;

      // Both ids are required; the quoted field name labels the error raised when the layout lacks
      // one of them.
      target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listView = null;
      target.loadingLayout = null;

      this.target = null;
    }
  }
}
