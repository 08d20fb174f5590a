/*
 * Binds the single ListView of ContactFriendActivity into its listView field and clears it again.
 * bind returns an unbinder whose constructor looks up the view by id, checked as a ListView.
 * unbind nulls the field and the unbinder's own target.
 */
package com.calridex.facecover.ui.activities;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class ContactFriendActivity$$ViewBinder<T extends ContactFriendActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ContactFriendUnbinder<>(target, finder, source);
  }

  protected static class ContactFriendUnbinder<T extends ContactFriendActivity> implements Unbinder {
    protected T target;

    protected ContactFriendUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is cleared at the end, so calling unbind twice fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listView = null;

      this.target = null;
    }
  }
}
