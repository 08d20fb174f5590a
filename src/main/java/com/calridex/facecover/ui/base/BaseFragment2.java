package com.calridex.facecover.ui.base;

import android.view.KeyEvent;

/**
 * Base fragment whose key handling is written as onKeyDown, like an activity's.
 */
public class BaseFragment2 extends BaseFragment {

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }
}
