/*
 * Binds the pack detail screen's grid list and loading view into the activity's fields, and clears
 * them again. bind hands the target to a new unbinder, whose constructor looks up both views
 * through the finder on the given source. unbind nulls both fields and then the stored target, so
 * a second unbind call throws.
 */
package com.calridex.facecover.ui.shop;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class PackDetailActivity$$ViewBinder<T extends PackDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new PackDetailUnbinder<>(target, finder, source);
  }

  protected static class PackDetailUnbinder<T extends PackDetailActivity> implements Unbinder {
    protected T target;

    protected PackDetailUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.recyclerView = finder.findRequiredViewAsType(source, R.id.pack_rv, "field 'recyclerView'", RecyclerView.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run once on this unbinder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.loadingLayout = null;

      this.target = null;
    }
  }
}
