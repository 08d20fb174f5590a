/*
 * Binds the settings screen's switch into UncoverSettingActivity and later releases it.
 * Constructing the unbinder looks up R.id.switch_uncover_msg_dialog as a SwitchCompat. unbind
 * nulls the field and its own target, and throws IllegalStateException if called again after
 * clearing.
 */
package com.calridex.facecover.ui.activities;

import android.support.v7.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class UncoverSettingActivity$$ViewBinder<T extends UncoverSettingActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new UncoverSettingUnbinder<>(target, finder, source);
  }

  protected static class UncoverSettingUnbinder<T extends UncoverSettingActivity> implements Unbinder {
    protected T target;

    protected UncoverSettingUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.switchUncoverMsgDialog = finder.findRequiredViewAsType(source, R.id.switch_uncover_msg_dialog, "field 'switchUncoverMsgDialog'", SwitchCompat.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.switchUncoverMsgDialog = null;

      this.target = null;
    }
  }
}
