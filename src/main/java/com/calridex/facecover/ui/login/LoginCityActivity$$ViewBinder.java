/*
 * Binds the toolbar and city picker of a LoginCityActivity into its fields and returns an unbinder
 * that clears them. bind builds a ViewUnbinder whose constructor looks up both views by id through
 * the Finder. findRequiredViewAsType fails if either view is missing from the layout.
 */
package com.calridex.facecover.ui.login;

import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.citypicker.CityPicker;

public class LoginCityActivity$$ViewBinder<T extends LoginCityActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends LoginCityActivity> implements Unbinder {
    protected T target;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.cityPicker = finder.findRequiredViewAsType(source, R.id.city_picker, "field 'cityPicker'", CityPicker.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding may be cleared once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.cityPicker = null;

      this.target = null;
    }
  }
}
