/*
 * Looks up the activity's toolbar, count label and list view by id when bind is called, and stores
 * them in its fields. The returned unbinder keeps the activity until unbind, which nulls those
 * same fields and then its own reference, so a second unbind throws.
 */
package com.calridex.facecover.ui.publish;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class PublishAtActivity$$ViewBinder<T extends PublishAtActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BindingUnbinder<>(target, finder, source);
  }

  protected static class BindingUnbinder<T extends PublishAtActivity> implements Unbinder {
    protected T target;

    protected BindingUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a layout missing one of these ids fails here at bind time
      // rather than leaving a null field in the activity.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.tvAtCount = finder.findRequiredViewAsType(source, R.id.tv_at_count, "field 'tvAtCount'", TextView.class);
      target.listView = finder.findRequiredViewAsType(source, R.id.lv_idol, "field 'listView'", ListView.class);

    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.toolbar = null;
      target.tvAtCount = null;
      target.listView = null;

      this.target = null;
    }
  }
}
