/*
 * Fills the listView field of a WeiboFriendActivity from R.id.listView in the given source, and
 * nulls it on unbind. The unbinder keeps its target only until unbind, so a second unbind throws
 * because target is then null.
 */
package com.calridex.facecover.ui.activities;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class WeiboFriendActivity$$ViewBinder<T extends WeiboFriendActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new WeiboFriendUnbinder(target, finder, source);
  }

  protected static class WeiboFriendUnbinder<T extends WeiboFriendActivity> implements Unbinder {
    protected T target;

    protected WeiboFriendUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // This lookup throws if the layout has no such view or the view is not a ListView.
      target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listView = null;

      this.target = null;
    }
  }
}
