package com.calridex.facecover.ui.adapters;

import android.view.View;

/**
 * Told which video frame thumbnail was tapped.
 */
public interface OnFrameClickListener {

    void onFrameClick(View view, int position);
}
