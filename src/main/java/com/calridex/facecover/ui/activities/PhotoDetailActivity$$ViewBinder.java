/*
 * Connects a PhotoDetailActivity to its toolbar and photo pager views, and later clears those
 * fields again. bind hands the work to a nested unbinder. Its constructor looks up each view by id
 * and casts it to the field's type. Its unbind method nulls the same fields.
 */
package com.calridex.facecover.ui.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class PhotoDetailActivity$$ViewBinder<T extends PhotoDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new PhotoDetailViewUnbinder<>(target, finder, source);
  }

  protected static class PhotoDetailViewUnbinder<T extends PhotoDetailActivity> implements Unbinder {
    protected T target;

    protected PhotoDetailViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.viewPager = finder.findRequiredViewAsType(source, R.id.vp_photo_detail, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.viewPager = null;

      // Dropping the reference marks these bindings as cleared and releases the activity.
      this.target = null;
    }
  }
}
