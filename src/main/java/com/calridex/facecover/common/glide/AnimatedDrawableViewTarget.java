package com.calridex.facecover.common.glide;

import android.view.View;

import com.bumptech.glide.g.a.c_2;
import com.bumptech.glide.load.resource.b.b_2;

public class AnimatedDrawableViewTarget extends BackgroundViewTarget<b_2> {
  private b_2 drawable;
  /**
   * Passed to the resource before each start; -1 when none is given.
   */
  private int loopCount;

  public AnimatedDrawableViewTarget(View view) {
    this(view, -1);
  }

  public AnimatedDrawableViewTarget(View view, int loopCount) {
    super(view);
    this.loopCount = loopCount;
  }

  @Override public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
    // Super sets the background first, then playback is configured and started.
    super.a(resource, glideAnimation);
    // Kept so g() and h() can start and stop it; null until a resource arrives.
    this.drawable = resource;
    resource.a(loopCount);
    resource.start();
  }

  @Override protected void setResource(b_2 resource) {
    applyBackground(resource);
  }

  @Override public void g() {
    if (drawable != null) {
      drawable.start();
    }
  }

  @Override public void h() {
    if (drawable != null) {
      drawable.stop();
    }
  }
}
