/*
 * Connects a RelatedStatusRvAdapter holder's ivRelatedStatus field to the drawee_status view,
 * which must be found as a SimpleDraweeView, and releases it later. bind returns a Binding that
 * keeps the target so that its unbind can null the field.
 */
package com.calridex.facecover.ui.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.R;

public class RelatedStatusRvAdapter$ViewHolder$$ViewBinder<T extends RelatedStatusRvAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends RelatedStatusRvAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      target.ivRelatedStatus = finder.findRequiredViewAsType(source, R.id.drawee_status, "field 'ivRelatedStatus'", SimpleDraweeView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A Binding releases only once. After the first unbind the target is null, so a second call
      // throws instead of touching a holder it no longer holds.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivRelatedStatus = null;

      this.target = null;
    }
  }
}
