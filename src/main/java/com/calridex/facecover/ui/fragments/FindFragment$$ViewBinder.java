/*
 * Butter Knife binding for FindFragment. bind builds an unbinder whose constructor looks up four
 * required views by id in source and writes them into the fragment's fields. unbind nulls those
 * same fields and releases the target. Butter Knife throws when a required view is missing or has
 * the wrong type.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class FindFragment$$ViewBinder<T extends FindFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new FindFragmentUnbinder<>(target, finder, source);
  }

  protected static class FindFragmentUnbinder<T extends FindFragment> implements Unbinder {
    protected T target;

    protected FindFragmentUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field description is what Butter Knife puts in the error message when the
      // lookup fails.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.rv = finder.findRequiredViewAsType(source, R.id.find_rv, "field 'rv'", RecyclerView.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
      target.srLayout = finder.findRequiredViewAsType(source, R.id.sr_layout, "field 'srLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Each unbinder can be cleared once, and a second unbind throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.rv = null;
      target.loadingLayout = null;
      target.srLayout = null;

      // Dropping the target makes any later unbind call hit the check above.
      this.target = null;
    }
  }
}
