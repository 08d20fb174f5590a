/*
 * Puts a loaded Drawable on a view's background. The superclass is used without a type argument,
 * so resources arrive as Object and each one is cast to Drawable.
 */
package com.calridex.facecover.common.glide;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableViewTarget extends BackgroundViewTarget {

    @Override
    protected void setResource(Object resource) {
        setDrawable((Drawable) resource);
    }

    public DrawableViewTarget(View view) {
        super(view);
    }

    public void setDrawable(Drawable drawable) {
        applyBackground(drawable);
    }
}
