package com.calridex.facecover.ui.base;

/**
 * A presenter works for one view at a time, between attachView and detachView.
 */
public interface Presenter<V extends BaseView> {

    void attachView(V view);

    void detachView();
}
