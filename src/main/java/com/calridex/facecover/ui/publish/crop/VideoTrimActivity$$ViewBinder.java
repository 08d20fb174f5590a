/*
 * Binds the trim screen's six view fields to their layout views and clears them again. bind
 * creates a BoundUnbinder. Its constructor looks up each required view by id in source and stores
 * it on the target. Its unbind nulls the same fields and can succeed only once per binding.
 */
package com.calridex.facecover.ui.publish.crop;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.calridex.facecover.R;
import com.calridex.facecover.view.SquareRelativeLayout;
import com.calridex.facecover.view.video.TransformVideoView;

/**
 * The generic bound lets one binder serve VideoTrimActivity and its subclasses, since every field
 * written is declared there.
 */
public class VideoTrimActivity$$ViewBinder<T extends VideoTrimActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new VideoTrimActivity$$ViewBinder.BoundUnbinder<>(target, finder, source);
  }

  protected static class BoundUnbinder<T extends VideoTrimActivity> implements Unbinder {
    protected T target;

    protected BoundUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws when the id is missing or the view has another type, so a
      // successful constructor leaves none of these fields null.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.videoContainer = finder.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", SquareRelativeLayout.class);
      target.videoView = finder.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", TransformVideoView.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.video_progress_bar, "field 'progressBar'", NumberProgressBar.class);
      target.tvDuration = finder.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
      target.btnPlay = finder.findRequiredViewAsType(source, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // After a first unbind the stored target is null, so a second call throws instead of
      // clearing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.videoContainer = null;
      target.videoView = null;
      target.progressBar = null;
      target.tvDuration = null;
      target.btnPlay = null;

      // Dropping the reference marks this binding as cleared and stops it from holding the
      // activity.
      this.target = null;
    }
  }
}
