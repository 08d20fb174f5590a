package com.calridex.facecover.ui.base;

import android.support.v4.app.FragmentManager;

import com.calridex.facecover.adapter.SmartFragmentStatePagerAdapter;

/**
 * Fragment pager that keeps the pages it has instantiated, so the page at a position can be
 * looked up with getFragment: the primary screens' name for SmartFragmentStatePagerAdapter.
 */
public abstract class BasePagerAdapter extends SmartFragmentStatePagerAdapter {

    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
