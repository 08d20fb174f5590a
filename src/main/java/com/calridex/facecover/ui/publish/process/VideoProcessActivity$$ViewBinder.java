/*
 * Binds views for VideoProcessActivity through ButterKnife. bind returns a BindingHolder whose
 * constructor looks up seven required views by id and stores them in the activity's
 * package-private fields. unbind clears those fields and the holder's own target, so each holder
 * can be unbound only once.
 */
package com.calridex.facecover.ui.publish.process;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.calridex.facecover.R;
import com.calridex.facecover.view.SquareRelativeLayout;
import com.calridex.facecover.view.video.TextureVideoView;
import com.calridex.facecover.view.video.TransformImageView;

public class VideoProcessActivity$$ViewBinder<T extends com.calridex.facecover.ui.publish.process.VideoProcessActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new com.calridex.facecover.ui.publish.process.VideoProcessActivity$$ViewBinder.BindingHolder(target, finder, source);
  }

  /**
   * Holds the activity so unbind can clear its fields later; a null target marks a holder that is
   * already unbound.
   */
  protected static class BindingHolder<T extends com.calridex.facecover.ui.publish.process.VideoProcessActivity> implements Unbinder {
    protected T target;

    protected BindingHolder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup casts to the given class; the quoted field text appears in the
      // exception raised when the id is missing from the layout or the view has another type.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.videoView = finder.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", TextureVideoView.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.video_progress_bar, "field 'progressBar'", NumberProgressBar.class);
      target.transformView = finder.findRequiredViewAsType(source, R.id.transformView, "field 'transformView'", TransformImageView.class);
      target.videoContainer = finder.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", SquareRelativeLayout.class);
      target.tvProcessHint = finder.findRequiredViewAsType(source, R.id.tv_process_hint, "field 'tvProcessHint'", TextView.class);
      target.btnPlay = finder.findRequiredViewAsType(source, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind on the same holder fails here, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.videoView = null;
      target.progressBar = null;
      target.transformView = null;
      target.videoContainer = null;
      target.tvProcessHint = null;
      target.btnPlay = null;

      this.target = null;
    }
  }
}
