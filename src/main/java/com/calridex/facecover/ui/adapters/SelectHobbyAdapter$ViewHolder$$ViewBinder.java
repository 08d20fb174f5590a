/*
 * Connects the hobby text and check-mark image of a SelectHobbyAdapter.ViewHolder to their views
 * by resource id. bind returns a SelectHobbyBinder that assigns both fields in its constructor;
 * its unbind nulls them and its own target reference, and throws if called again after that.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class SelectHobbyAdapter$ViewHolder$$ViewBinder<T extends SelectHobbyAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SelectHobbyBinder<>(target, finder, source);
  }

  protected static class SelectHobbyBinder<T extends SelectHobbyAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected SelectHobbyBinder(T target, Finder finder, Object source) {
      this.target = target;

      // Required typed lookups: the row layout must contain tv_hobby_text as a TextView and
      // iv_hobby_checked as an ImageView.
      target.tvHobbyText = finder.findRequiredViewAsType(source, R.id.tv_hobby_text, "field 'tvHobbyText'", TextView.class);
      target.ivHobbyChecked = finder.findRequiredViewAsType(source, R.id.iv_hobby_checked, "field 'ivHobbyChecked'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A cleared target means unbind has already run once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvHobbyText = null;
      target.ivHobbyChecked = null;

      this.target = null;
    }
  }
}
