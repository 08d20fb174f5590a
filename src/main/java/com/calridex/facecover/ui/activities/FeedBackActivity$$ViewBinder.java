/*
 * Binds the feedback text field and the character counter of FeedBackActivity into its etFeedback
 * and tvCounter fields. bind returns an unbinder whose constructor looks up each view by id,
 * checked against the expected class. unbind sets both fields back to null and then drops the
 * unbinder's own target.
 */
package com.calridex.facecover.ui.activities;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new FeedBackUnbinder<>(target, finder, source);
  }

  protected static class FeedBackUnbinder<T extends FeedBackActivity> implements Unbinder {
    protected T target;

    protected FeedBackUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.etFeedback = finder.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
      target.tvCounter = finder.findRequiredViewAsType(source, R.id.tv_counter, "field 'tvCounter'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end of unbind, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etFeedback = null;
      target.tvCounter = null;

      this.target = null;
    }
  }
}
