/*
 * Creates one rank fragment per entry in titles, while the tab labels come from a separate
 * tabTitles array. The page count follows titles, not tabTitles.
 */
package com.calridex.facecover.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calridex.facecover.ui.base.BasePagerAdapter;
import com.calridex.facecover.ui.fragments.RankFragment;

import java.util.List;

public class RankPagerAdapter extends BasePagerAdapter {

    private List<String> titles;
    private String[] tabTitles;
    public RankPagerAdapter(FragmentManager fm, List<String> titles,String[] tabTitles) {
        super(fm);
        this.titles = titles;
        this.tabTitles = tabTitles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or shorter tab array gives an empty label. For example, three titles with two tab
        // names leave the third tab blank.
        return tabTitles != null && tabTitles.length > position ? tabTitles[position] : "";
    }

    @Override
    public Fragment getItem(int position) {
        return RankFragment.newInstance(titles.get(position));
    }

    @Override
    public int getCount() {
        return titles.size();
    }

}
