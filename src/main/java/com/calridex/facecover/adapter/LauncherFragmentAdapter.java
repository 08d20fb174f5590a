/*
 * Supplies the launcher pager with two fragments created once with the adapter: selection at
 * position 0 and newest at 1.
 */
package com.calridex.facecover.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calridex.facecover.fragment.TabNewFragment;
import com.calridex.facecover.fragment.TabSelectionFragment;

/** The two pages of the launcher tab: the selection (0) and the newest statuses (1). */
public class LauncherFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The array order fixes the page positions, its length is the page count, and getItem returns
     * these same instances each time.
     */
    private final Fragment[] fragments = {new TabSelectionFragment(), new TabNewFragment()};

    public LauncherFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
