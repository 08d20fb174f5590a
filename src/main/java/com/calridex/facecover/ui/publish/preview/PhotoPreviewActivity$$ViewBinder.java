package com.calridex.facecover.ui.publish.preview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.g_2;

import com.calridex.facecover.R;

public class PhotoPreviewActivity$$ViewBinder<T extends com.calridex.facecover.ui.publish.preview.PhotoPreviewActivity> implements g_2<T> {

  @Override public butterknife.Unbinder a(final b_2 finder, final T target, Object source) {
    return new PhotoPreviewBindingHolder<>(target, finder, source);
  }

  protected static class PhotoPreviewBindingHolder<T extends com.calridex.facecover.ui.publish.preview.PhotoPreviewActivity> implements butterknife.Unbinder {
    protected T target;

    protected PhotoPreviewBindingHolder(T target, b_2 finder, Object source) {
      this.target = target;

      target.toolbar = finder.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.recyclerView = finder.b(source, R.id.album_rv, "field 'recyclerView'", RecyclerView.class);
      target.content = finder.b(source, R.id.content, "field 'content'", LinearLayout.class);
    }

    /**
     * Nulls every bound field and the target. Calling this a second time throws
     * IllegalStateException.
     */
    @Override public void a() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.recyclerView = null;
      target.content = null;

      this.target = null;
    }
  }
}
