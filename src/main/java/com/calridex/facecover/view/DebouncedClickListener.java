package com.calridex.facecover.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener only when the previous click it passed was at least
 * the interval ago, so a double tap does not send a comment twice.
 */
public class DebouncedClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;
    private final long intervalMs;
    private long lastClickTime;
    private boolean clicked;

    public DebouncedClickListener(View.OnClickListener listener, long intervalMs) {
        this.listener = listener;
        this.intervalMs = intervalMs;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClickTime < intervalMs) {
            return;
        }
        clicked = true;
        lastClickTime = now;
        listener.onClick(v);
    }
}
