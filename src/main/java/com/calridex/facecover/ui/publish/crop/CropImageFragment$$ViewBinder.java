/*
 * Looks up CropImageFragment's toolbar and cropView by id, in the style of a ButterKnife generated
 * binder. bind returns an Unbinder that keeps the target; its constructor fetches both views as
 * required views of the expected types. unbind nulls both fields and then the stored target, so a
 * second unbind throws IllegalStateException.
 */
package com.calridex.facecover.ui.publish.crop;

import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.yalantis.ucrop.view.UCropView;

public class CropImageFragment$$ViewBinder<T extends CropImageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewBinderUnbinder<>(target, finder, source);
  }

  protected static class ViewBinderUnbinder<T extends CropImageFragment> implements Unbinder {
    protected T target;

    protected ViewBinderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.cropView = finder.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", UCropView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.cropView = null;

      this.target = null;
    }
  }
}
