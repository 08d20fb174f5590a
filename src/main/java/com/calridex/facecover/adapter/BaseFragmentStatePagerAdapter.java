/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, with optional
 * page titles. Titles are set separately and may be shorter than the fragment list or absent.
 */
package com.calridex.facecover.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Set only by the two-argument constructor; getItem and getCount read it directly.
     */
    private ArrayList<Fragment> fragments;

    private String[] titles;

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public BaseFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseFragmentStatePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title array, or a position past its end, yields an empty title instead of an
        // exception.
        if (titles != null && titles.length > position) {
            return titles[position];
        } else {
            return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    /**
     * Delegates to the default, which reports every fragment as unchanged in position.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
