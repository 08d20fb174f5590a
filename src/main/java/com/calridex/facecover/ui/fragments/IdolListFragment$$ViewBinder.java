/*
 * Butter Knife binder for IdolListFragment. bind looks up the grid and the loading layout in the
 * source and assigns them to the fragment's fields. The returned Unbinder clears them on unbind,
 * which may run only once per bind.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class IdolListFragment$$ViewBinder<T extends com.calridex.facecover.ui.fragments.IdolListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.calridex.facecover.ui.fragments.IdolListFragment> implements Unbinder {
    protected T target;

    /**
     * Both lookups are required and fail at bind time if an id is missing from the layout.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.recyclerView = finder.findRequiredViewAsType(source, R.id.idol_rv, "field 'recyclerView'", RecyclerView.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared at the end, so a repeated unbind throws here instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.loadingLayout = null;

      this.target = null;
    }
  }
}
