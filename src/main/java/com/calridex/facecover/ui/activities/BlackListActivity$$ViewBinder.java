/*
 * Binds BlackListActivity's list view and loading layout to views from the given source and nulls
 * both on unbind. unbind throws if it is called again after the bindings are cleared.
 */
package com.calridex.facecover.ui.activities;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class BlackListActivity$$ViewBinder<T extends BlackListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BlackListActivity$$ViewBinder.Binding<>(target, finder, source);
  }

  protected static class Binding<T extends BlackListActivity> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
      // LoadingLayout is this app's own view class, so the lookup also checks that the view is of
      // that type before assigning it.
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
