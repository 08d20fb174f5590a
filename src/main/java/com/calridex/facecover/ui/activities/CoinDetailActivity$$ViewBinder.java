/*
 * Binds the three views that CoinDetailActivity needs to its fields, and clears them later. bind
 * returns an unbinder whose constructor looks up each view by id with findRequiredViewAsType,
 * checked against the expected class, and writes it straight into the activity's fields. unbind
 * sets those fields back to null and drops its own target reference.
 */
package com.calridex.facecover.ui.activities;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

public class CoinDetailActivity$$ViewBinder<T extends CoinDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new CoinDetailUnbinder<>(target, finder, source);
  }

  protected static class CoinDetailUnbinder<T extends CoinDetailActivity> implements Unbinder {
    protected T target;

    protected CoinDetailUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
      target.tvCoinCount = finder.findRequiredViewAsType(source, R.id.tv_coin_count, "field 'tvCoinCount'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end of unbind, so a second call on the same unbinder fails
      // here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listView = null;
      target.loadingLayout = null;
      target.tvCoinCount = null;

      this.target = null;
    }
  }
}
