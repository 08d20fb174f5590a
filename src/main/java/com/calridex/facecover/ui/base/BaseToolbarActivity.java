package com.calridex.facecover.ui.base;

/**
 * The BaseActivity2 template for screens that name their title getToolbarTitle().
 */
public abstract class BaseToolbarActivity extends BaseActivity2 {

    protected abstract CharSequence getToolbarTitle();

    @Override
    protected final CharSequence getTitleText() {
        return getToolbarTitle();
    }
}
