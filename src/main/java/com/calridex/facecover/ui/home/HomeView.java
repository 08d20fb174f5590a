/*
 * Home screen view contract, adding nothing to BaseView.
 */
package com.calridex.facecover.ui.home;

import com.calridex.facecover.ui.base.BaseView;

public interface HomeView extends BaseView {
}
