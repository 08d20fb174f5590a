/*
 * Fills and clears the three view fields of a SearchDetailAdapter.ViewHolder. bind creates an
 * unbinder that looks the views up by id at once, and unbind nulls them, throwing
 * IllegalStateException if called twice.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class SearchDetailAdapter$ViewHolder$$ViewBinder<T extends SearchDetailAdapter.ViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SearchDetailAdapter$ViewHolder$$ViewBinder.SearchDetailViewHolderUnbinder<>(target, finder, source);
  }

  protected static class SearchDetailViewHolderUnbinder<T extends SearchDetailAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected SearchDetailViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ivSearchImg = finder.findRequiredViewAsType(source, R.id.iv_search_img, "field 'ivSearchImg'", ImageView.class);
      target.tvSearchText = finder.findRequiredViewAsType(source, R.id.tv_search_text, "field 'tvSearchText'", TextView.class);
      // The divider is found without a class because the holder field is a plain View, so any view
      // type with that id is accepted.
      target.viewDivider = finder.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    }

    @Override
    public void unbind() {
      // target doubles as the bound flag and is null once unbind has run.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivSearchImg = null;
      target.tvSearchText = null;
      target.viewDivider = null;

      this.target = null;
    }
  }
}
