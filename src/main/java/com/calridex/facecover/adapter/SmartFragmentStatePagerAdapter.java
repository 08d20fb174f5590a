/*
 * Keeps a position-to-fragment map of the pages FragmentStatePagerAdapter currently has live, so
 * callers can reach a page's fragment by its position. instantiateItem records each fragment it
 * returns, and destroyItem drops it before the base class tears it down. getFragment returns null
 * for any position that is not live.
 */
package com.calridex.facecover.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> mFragments = new SparseArray<>();
    public SmartFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }


    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }


}
