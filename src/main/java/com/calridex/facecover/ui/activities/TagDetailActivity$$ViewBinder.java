/*
 * Wires the views of a TagDetailActivity to its fields and routes clicks on its two buttons to the
 * activity's onClick. It can also undo all of this on request. bind returns a TagDetailUnbinder
 * whose constructor does every lookup and keeps the target plus the two clickable views. unbind
 * clears the same fields, detaches both listeners and drops the target, so each binding can be
 * undone only once.
 */
package com.calridex.facecover.ui.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LockableCoordinatorLayout;

public class TagDetailActivity$$ViewBinder<T extends TagDetailActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Each call makes a new unbinder, and all binding work happens in its constructor, so a layout
    // missing any of these ids fails right here.
    return new TagDetailUnbinder<>(target, finder, source);
  }

  protected static class TagDetailUnbinder<T extends TagDetailActivity>
      implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target's field so unbind can still reach the view to detach its listener
     * after that field is cleared.
     */
    private View downloadPackView;

    private View joinTagView;

    protected TagDetailUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is missing or the view has another type; the
      // quoted text names the field in that error.
      target.backdrop = finder.findRequiredViewAsType(source, R.id.backdrop, "field 'backdrop'", ImageView.class);
      target.tvTagDes = finder.findRequiredViewAsType(source, R.id.tv_tag_des, "field 'tvTagDes'", TextView.class);
      target.tvTagTitle = finder.findRequiredViewAsType(source, R.id.tv_tag_title, "field 'tvTagTitle'", TextView.class);
      target.tvPhotoCount = finder.findRequiredViewAsType(source, R.id.tv_photo_count, "field 'tvPhotoCount'", TextView.class);
      target.tvViewCount = finder.findRequiredViewAsType(source, R.id.tv_view_count, "field 'tvViewCount'", TextView.class);
      target.countContainer = finder.findRequiredViewAsType(source, R.id.count_container, "field 'countContainer'", LinearLayout.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.collapsingToolbar = finder.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
      target.appbar = finder.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
      View view;
      // The description names both the field and the method, because this one view feeds both the
      // btnDownloadPack field and the click handler.
      view = finder.findRequiredView(source, R.id.btn_download_pack, "field 'btnDownloadPack' and method 'onClick'");
      target.btnDownloadPack = (LinearLayout)finder.castView(view, R.id.btn_download_pack, "field 'btnDownloadPack'");
      downloadPackView = view;
      // The debouncing listener lets one click through and ignores further clicks until it resets,
      // so a quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_join_tag, "field 'btnJoinTag' and method 'onClick'");
      target.btnJoinTag = (LinearLayout)finder.castView(view, R.id.btn_join_tag, "field 'btnJoinTag'");
      joinTagView = view;
      // Same handler as the download button; the activity's onClick tells the two apart by view
      // id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      target.mainContent = finder.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", LockableCoordinatorLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of touching
      // cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.backdrop = null;
      target.tvTagDes = null;
      target.tvTagTitle = null;
      target.tvPhotoCount = null;
      target.tvViewCount = null;
      target.countContainer = null;
      target.toolbar = null;
      target.collapsingToolbar = null;
      target.appbar = null;
      target.btnDownloadPack = null;
      target.btnJoinTag = null;
      target.mainContent = null;

      // Listeners are removed so the views no longer hold the anonymous listener, and through it
      // the activity, after unbinding.
      downloadPackView.setOnClickListener(null);
      downloadPackView = null;
      joinTagView.setOnClickListener(null);
      joinTagView = null;
      this.target = null;
    }
  }
}
