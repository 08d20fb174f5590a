/*
 * Binds the report screen's list view into ReportActivity and clears it again. bind builds an
 * unbinder whose constructor looks up R.id.lv_report in the source and stores it in lvReport,
 * failing if the view is absent. unbind nulls that field and the held target, so a second unbind
 * throws IllegalStateException.
 */
package com.calridex.facecover.ui.activities;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class ReportActivity$$ViewBinder<T extends ReportActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ReportActivityUnbinder<>(target, finder, source);
  }

  protected static class ReportActivityUnbinder<T extends ReportActivity> implements Unbinder {
    protected T target;

    protected ReportActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.lvReport = finder.findRequiredViewAsType(source, R.id.lv_report, "field 'lvReport'", ListView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.lvReport = null;

      this.target = null;
    }
  }
}
