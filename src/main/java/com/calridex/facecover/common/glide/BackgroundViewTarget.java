/*
 * Base Glide target that puts placeholders, error drawables and loaded resources on a view's
 * background rather than its content. The load callbacks and the ViewAdapter hooks all end in
 * applyBackground. Subclasses only turn the resource into a background in setResource.
 */
package com.calridex.facecover.common.glide;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public abstract class BackgroundViewTarget<Z> extends ViewTarget<View, Z>
    implements GlideAnimation.ViewAdapter {

  public BackgroundViewTarget(View view) {
    super(view);
  }

  @Override public void onLoadCleared(Drawable drawable) {
    applyBackground(drawable);
  }

  @Override public void onLoadStarted(Drawable drawable) {
    applyBackground(drawable);
  }

  @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
    applyBackground(errorDrawable);
  }

  @Override public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
    // If an animation is given and accepts the resource, it shows the resource through setDrawable
    // and setResource is skipped. With no animation, or a refused one, setResource is called
    // directly.
    if (glideAnimation == null || !glideAnimation.animate(resource, this)) {
      setResource(resource);
    }
  }

  protected abstract void setResource(Z resource);

  @Override public void setDrawable(Drawable placeholder) {
    applyBackground(placeholder);
  }

  @Override public Drawable getCurrentDrawable() {
    return view.getBackground();
  }

  protected void applyBackground(Drawable background) {
    // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackground(background);
    } else {
      view.setBackgroundDrawable(background);
    }
  }
}
