/*
 * Connects FanListFragment's recyclerView to fan_rv and its loadingLayout to loading_layout. Each
 * is looked up as a required view of the given type, and unbind clears both fields. A Binding
 * keeps the target only until its first unbind.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class FanListFragment$$ViewBinder<T extends FanListFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends FanListFragment> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      target.recyclerView = finder.findRequiredViewAsType(source, R.id.fan_rv, "field 'recyclerView'", RecyclerView.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Once these fields are null, the fragment's views can't be reached through them. A second
      // unbind throws because target is already null.
      target.recyclerView = null;
      target.loadingLayout = null;

      this.target = null;
    }
  }
}
