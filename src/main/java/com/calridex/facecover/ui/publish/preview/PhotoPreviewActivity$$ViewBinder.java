/*
 * Links the photo preview screen's views to its fields and clears them again. bind creates a
 * holder that finds the toolbar, album list and content layout by id in the given source and
 * assigns them to the target activity. That holder is returned as the Unbinder. unbind nulls the
 * same three fields and drops the target, so a second call throws IllegalStateException.
 */
package com.calridex.facecover.ui.publish.preview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class PhotoPreviewActivity$$ViewBinder<T extends com.calridex.facecover.ui.publish.preview.PhotoPreviewActivity> implements ViewBinder<T> {

  @Override public butterknife.Unbinder bind(final Finder finder, final T target, Object source) {
    return new PhotoPreviewBindingHolder<>(target, finder, source);
  }

  protected static class PhotoPreviewBindingHolder<T extends com.calridex.facecover.ui.publish.preview.PhotoPreviewActivity> implements butterknife.Unbinder {
    protected T target;

    protected PhotoPreviewBindingHolder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails at once if the id is missing or the view has another class, and the
      // quoted field name appears in that error.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.album_rv, "field 'recyclerView'", RecyclerView.class);
      target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.recyclerView = null;
      target.content = null;

      this.target = null;
    }
  }
}
