/*
 * Serves pages from a caller-supplied fragment list held as a field: getCount is the list's size
 * and getItem is the fragment at that index.
 */
package com.calridex.facecover.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, one page each, in list order.
 */
public class PersonalPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public PersonalPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside zero to size minus one makes List.get throw
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
