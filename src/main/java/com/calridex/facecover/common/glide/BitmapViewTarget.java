/*
 * Shows a loaded bitmap as a view's background.
 */
package com.calridex.facecover.common.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BitmapViewTarget extends BackgroundViewTarget<Bitmap> {

  public BitmapViewTarget(View view) {
    super(view);
  }

  @Override
  protected void setResource(Bitmap resource) {
    // Passing the view's resources lets the drawable size itself for the display density.
    Drawable drawable = new BitmapDrawable(view.getResources(), resource);
    applyBackground(drawable);
  }
}
