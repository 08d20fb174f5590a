/*
 * Connects a PushSettingActivity to its three notification switches for comments, mentions and
 * follows, and clears them again. bind hands the work to a nested unbinder. Its constructor looks
 * up each switch by id as a SwitchCompat. Its unbind method nulls all three fields and then its
 * own target reference.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class PushSettingActivity$$ViewBinder<T extends PushSettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new PushSettingViewUnbinder<>(target, finder, source);
  }

  protected static class PushSettingViewUnbinder<T extends PushSettingActivity> implements Unbinder {
    protected T target;

    protected PushSettingViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.switchComment = finder.findRequiredViewAsType(source, R.id.switch_comment, "field 'switchComment'", SwitchCompat.class);
      target.switchAt = finder.findRequiredViewAsType(source, R.id.switch_at, "field 'switchAt'", SwitchCompat.class);
      target.switchFollow = finder.findRequiredViewAsType(source, R.id.switch_follow, "field 'switchFollow'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.switchComment = null;
      target.switchAt = null;
      target.switchFollow = null;

      // Clearing the reference marks the bindings as released, so repeated unbinds are detected.
      this.target = null;
    }
  }
}
