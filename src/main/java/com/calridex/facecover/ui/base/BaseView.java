package com.calridex.facecover.ui.base;

/**
 * The view side of a Presenter.
 */
public interface BaseView {
}
