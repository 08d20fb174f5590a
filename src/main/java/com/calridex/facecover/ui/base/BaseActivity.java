package com.calridex.facecover.ui.base;

import android.support.v7.app.AppCompatActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base activity of the app's screens. Requests handed to addSubscription are cancelled when the
 * activity is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * When false, the back key is ignored.
     */
    private boolean backEnabled = true;

    /**
     * No swipe-back layout is attached to these screens; the flag only records the choice.
     */
    private boolean swipeBackEnabled = true;

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    protected void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    protected void setSwipeBackEnable(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
