/*
 * Fills a FeedFragment's view fields from a layout for ButterKnife and later clears them. bind
 * creates an InnerUnbinder whose constructor looks up each required view by id in the source and
 * assigns it to the matching field on the target. unbind later sets those same fields back to
 * null. The unbinder holds the target only so that unbind can reach it, and dropping it makes a
 * second unbind call throw.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class FeedFragment$$ViewBinder<T extends com.calridex.facecover.ui.fragments.FeedFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // All lookups run inside the InnerUnbinder constructor, so the fields are already assigned
    // when the Unbinder is returned.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.calridex.facecover.ui.fragments.FeedFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is missing from source or the view has another
      // type, and its message uses the quoted field description. Every id listed here must
      // therefore exist in the layout that source holds.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.feed_rv, "field 'recyclerView'", RecyclerView.class);
      target.srLayout = finder.findRequiredViewAsType(source, R.id.sr_layout, "field 'srLayout'", SwipeRefreshLayout.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
      target.imgThumb = finder.findRequiredViewAsType(source, R.id.img_thumb, "field 'imgThumb'", ImageView.class);
      target.tvReleaseFail = finder.findRequiredViewAsType(source, R.id.tv_release_fail, "field 'tvReleaseFail'", TextView.class);
      target.btnClose = finder.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
      target.releaseProgress = finder.findRequiredViewAsType(source, R.id.release_progress, "field 'releaseProgress'", MaterialProgressBar.class);
      target.progressView = finder.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a repeated call fails loudly instead of
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.recyclerView = null;
      target.srLayout = null;
      target.loadingLayout = null;
      target.imgThumb = null;
      target.tvReleaseFail = null;
      target.btnClose = null;
      target.releaseProgress = null;
      target.progressView = null;

      // Releasing the target also arms the double-unbind check above.
      this.target = null;
    }
  }
}
