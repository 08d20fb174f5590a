/*
 * Holds a HomeView between attachView and detachView. On detach it drops the view and unsubscribes
 * the stored RxJava subscription if one is set, so nothing is delivered to a detached screen.
 */
package com.calridex.facecover.ui.home;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.ui.base.Presenter;

import rx.Subscription;

public class HomePresenter implements Presenter<HomeView> {
    private final DataManager dataManager;
    private HomeView view;
    private Subscription subscription;

    public HomePresenter(DataManager dataManager){
        this.dataManager = dataManager;
    }

    @Override
    public void attachView(HomeView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
        if (subscription != null) subscription.unsubscribe();
    }
}
