/*
 * Connects a RanksActivity to its tab strip and ranking pager, and clears them again. bind hands
 * the work to a nested unbinder. Its constructor looks up both views by id and type. Its unbind
 * method nulls them together with the target reference.
 */
package com.calridex.facecover.ui.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class RanksActivity$$ViewBinder<T extends RanksActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new RanksViewUnbinder<>(target, finder, source);
  }

  protected static class RanksViewUnbinder<T extends RanksActivity> implements Unbinder {
    protected T target;

    protected RanksViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tabLayoutRank = finder.findRequiredViewAsType(source, R.id.tab_layout_rank, "field 'tabLayoutRank'", TabLayout.class);
      target.vpRank = finder.findRequiredViewAsType(source, R.id.vp_rank, "field 'vpRank'", ViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabLayoutRank = null;
      target.vpRank = null;

      this.target = null;
    }
  }
}
