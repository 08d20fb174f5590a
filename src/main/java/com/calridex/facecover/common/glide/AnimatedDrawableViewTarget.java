/*
 * Shows a Glide drawable, animated or not, as a view's background. Once the drawable has loaded,
 * the class applies the loop count and starts it. It then restarts and stops the drawable when
 * Glide reports start and stop.
 */
package com.calridex.facecover.common.glide;

import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class AnimatedDrawableViewTarget extends BackgroundViewTarget<GlideDrawable> {
  private GlideDrawable drawable;
  private int loopCount;

  public AnimatedDrawableViewTarget(View view) {
    // -1 is passed unchanged to setLoopCount, where GlideDrawable treats it as looping forever.
    this(view, -1);
  }

  public AnimatedDrawableViewTarget(View view, int loopCount) {
    super(view);
    this.loopCount = loopCount;
  }

  @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
    // The superclass first either runs the Glide animation or calls setResource, so the drawable
    // is on the background before it is started.
    super.onResourceReady(resource, glideAnimation);
    // Kept so onStart() and onStop() can start and stop it; null until a resource arrives.
    this.drawable = resource;
    resource.setLoopCount(loopCount);
    resource.start();
  }

  @Override protected void setResource(GlideDrawable resource) {
    applyBackground(resource);
  }

  @Override public void onStart() {
    if (drawable != null) {
      drawable.start();
    }
  }

  @Override public void onStop() {
    if (drawable != null) {
      drawable.stop();
    }
  }
}
