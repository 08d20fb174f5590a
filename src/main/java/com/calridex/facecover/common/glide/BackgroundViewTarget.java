package com.calridex.facecover.common.glide;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.bumptech.glide.g.a.c_2;
import com.bumptech.glide.g.b.n;

/**
 * Routes every drawable Glide delivers into the view's background.
 */
public abstract class BackgroundViewTarget<Z> extends n<View, Z>
    implements c_2.a_2 {

  public BackgroundViewTarget(View view) {
    super(view);
  }

  @Override public void b(Drawable drawable) {
    applyBackground(drawable);
  }

  @Override public void a(Drawable drawable) {
    applyBackground(drawable);
  }

  @Override public void a(Exception e, Drawable errorDrawable) {
    // A null error drawable clears the background.
    applyBackground(errorDrawable);
  }

  @Override public void a(Z resource, c_2<? super Z> glideAnimation) {
    // Set directly when there is no animation or it does not handle the view itself.
    if (glideAnimation == null || !glideAnimation.a(resource, this)) {
      setResource(resource);
    }
  }

  protected abstract void setResource(Z resource);

  @Override public void c(Drawable placeholder) {
    applyBackground(placeholder);
  }

  @Override public Drawable b() {
    return b.getBackground();
  }

  protected void applyBackground(Drawable background) {
    // setBackground exists from API 16; older versions use setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      b.setBackground(background);
    } else {
      b.setBackgroundDrawable(background);
    }
  }
}
