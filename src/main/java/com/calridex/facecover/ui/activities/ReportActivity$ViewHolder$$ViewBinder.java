/*
 * Fills a report row's ViewHolder with its reason text and check icon, then releases them. bind
 * creates an unbinder whose constructor looks up both ids in the row view and fails on a missing
 * or wrongly typed view. unbind nulls both fields and the target reference, so calling it twice
 * throws IllegalStateException.
 */
package com.calridex.facecover.ui.activities;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class ReportActivity$ViewHolder$$ViewBinder<T extends ReportActivity.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ReportViewHolderUnbinder<>(target, finder, source);
  }

  protected static class ReportViewHolderUnbinder<T extends ReportActivity.ViewHolder> implements Unbinder {
    protected T target;

    protected ReportViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field name is only the label used in the failure message when the view is
      // missing.
      target.tvReason = finder.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
      target.ivChecked = finder.findRequiredViewAsType(source, R.id.iv_checked, "field 'ivChecked'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.tvReason = null;
      target.ivChecked = null;

      this.target = null;
    }
  }
}
