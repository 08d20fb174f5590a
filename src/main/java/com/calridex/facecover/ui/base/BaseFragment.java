package com.calridex.facecover.ui.base;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base fragment of the app's screens. Requests handed to addSubscription are cancelled when the
 * view is destroyed, so no result reaches unbound views.
 */
public class BaseFragment extends Fragment {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Reloads the content from the top. Fragments that can reload override this.
     */
    public void refresh() {
    }

    /**
     * Offered a key press of the hosting activity first; returns true when it was consumed.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestroyView() {
        subscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
