package com.calridex.facecover.view;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SearchView;

/**
 * Hands query text changes on to the wrapped listener only after the text has stayed the same for
 * the delay, so typing a word starts one search instead of one per letter. A submit goes through
 * at once and drops the pending change.
 */
public class DebouncedQueryListener implements SearchView.OnQueryTextListener {

    private final SearchView.OnQueryTextListener listener;
    private final long delayMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public DebouncedQueryListener(SearchView.OnQueryTextListener listener, long delayMs) {
        this.listener = listener;
        this.delayMs = delayMs;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        cancelPending();
        return listener.onQueryTextSubmit(query);
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        cancelPending();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                listener.onQueryTextChange(newText);
            }
        };
        handler.postDelayed(pending, delayMs);
        return true;
    }

    private void cancelPending() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
