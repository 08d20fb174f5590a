/*
 * Connects PublishPhotoActivity's seven view fields to the views of the bound layout, and later
 * clears them. bind() hands the work to BoundViews, whose constructor looks up each view by id in
 * source and casts it to the field's type. unbind() nulls the same fields and drops the target, so
 * each binding can be cleared only once.
 */
package com.calridex.facecover.ui.publish;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

import me.gujun.android.taggroup.TagGroup;

public class PublishPhotoActivity$$ViewBinder<T extends PublishPhotoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BoundViews<>(target, finder, source);
  }

  protected static class BoundViews<T extends PublishPhotoActivity> implements Unbinder {
    protected T target;

    protected BoundViews(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: the quoted field name labels the error raised when the layout has
      // no view with that id, so every id used here must exist in the bound layout.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.ivThumb = finder.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
      target.etDescription = finder.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", EditText.class);
      target.tagGroupAt = finder.findRequiredViewAsType(source, R.id.tag_group_at, "field 'tagGroupAt'", TagGroup.class);
      target.tvTags = finder.findRequiredViewAsType(source, R.id.tv_tags, "field 'tvTags'", TextView.class);
      target.btnPublish = finder.findRequiredViewAsType(source, R.id.btn_publish, "field 'btnPublish'", Button.class);
      target.tagContainer = finder.findRequiredViewAsType(source, R.id.tag_container, "field 'tagContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind() on the same binding fails here, because the first call already cleared
      // target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.ivThumb = null;
      target.etDescription = null;
      target.tagGroupAt = null;
      target.tvTags = null;
      target.btnPublish = null;
      target.tagContainer = null;

      this.target = null;
    }
  }
}
