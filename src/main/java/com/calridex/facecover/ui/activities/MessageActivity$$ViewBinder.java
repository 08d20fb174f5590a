/*
 * Binds the four views that MessageActivity reads, using ButterKnife. bind hands the target to
 * MessageViewUnbinder, whose constructor looks up each view by id in source and stores it on the
 * target. Its unbind nulls those same fields. The unbinder holds the target only between those two
 * calls, so a second unbind fails.
 */
package com.calridex.facecover.ui.activities;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LockableViewPager;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MessageViewUnbinder<>(target, finder, source);
  }

  protected static class MessageViewUnbinder<T extends MessageActivity> implements Unbinder {
    protected T target;

    protected MessageViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails if the id is missing or the view is not of the given class; the
      // quoted text names the field in that failure.
      target.tabNotificationMsg = finder.findRequiredViewAsType(source, R.id.tab_notification_msg, "field 'tabNotificationMsg'", TextView.class);
      target.tabPayMsg = finder.findRequiredViewAsType(source, R.id.tab_pay_msg, "field 'tabPayMsg'", TextView.class);
      target.viewIndicator = finder.findRequiredView(source, R.id.view_indicator, "field 'viewIndicator'");
      target.vpMessage = finder.findRequiredViewAsType(source, R.id.vp_message, "field 'vpMessage'", LockableViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a repeat call throws instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabNotificationMsg = null;
      target.tabPayMsg = null;
      target.viewIndicator = null;
      target.vpMessage = null;

      this.target = null;
    }
  }
}
