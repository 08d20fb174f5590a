/*
 * Connects a search-history row's widgets to the fields of SearchHistoryAdapter.ViewHolder and
 * later clears them. bind creates a SearchHistoryBinder, whose constructor looks up each widget by
 * resource id in the source view and stores it on the target. unbind nulls the same four fields
 * and then drops its own target reference, so a second unbind call throws.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class SearchHistoryAdapter$ViewHolder$$ViewBinder<T extends SearchHistoryAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SearchHistoryBinder<>(target, finder, source);
  }

  protected static class SearchHistoryBinder<T extends SearchHistoryAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected SearchHistoryBinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is the required, typed variant, so the row layout must contain every id as the
      // stated widget class; the quoted field name is only used when reporting a failed lookup.
      target.deleteAllContainer = finder.findRequiredViewAsType(source, R.id.delete_all_container, "field 'deleteAllContainer'", LinearLayout.class);
      target.tvSearchHistoryText = finder.findRequiredViewAsType(source, R.id.tv_search_history_text, "field 'tvSearchHistoryText'", TextView.class);
      target.btnDeleteHistory = finder.findRequiredViewAsType(source, R.id.btn_delete_history, "field 'btnDeleteHistory'", ImageView.class);
      target.historyContainer = finder.findRequiredViewAsType(source, R.id.history_container, "field 'historyContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run once for this binder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.deleteAllContainer = null;
      target.tvSearchHistoryText = null;
      target.btnDeleteHistory = null;
      target.historyContainer = null;

      this.target = null;
    }
  }
}
