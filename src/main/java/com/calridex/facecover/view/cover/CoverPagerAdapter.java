/*
 * Serves a list of prebuilt page views to a ViewPager, using each view itself as the page key.
 */
package com.calridex.facecover.view.cover;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CoverPagerAdapter extends PagerAdapter {

    private List<View> pages;
    private List<CharSequence> titles;


    public CoverPagerAdapter(List<View> pages) {
        // Keeps the caller's list rather than a copy, so pages the caller adds or removes are seen
        // after notifyDataSetChanged.
        this.pages = pages;
    }


    public void setTitles(List<CharSequence> pageTitles){
        this.titles = pageTitles;
    }


    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(pages.get(position));

        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(pages.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // setTitles must have been called first; when there are more titles than pages, the
        // default title from PagerAdapter is returned instead.
        if (titles.size() > getCount()){
            return super.getPageTitle(position);
        }else{
            return titles.get(position);
        }
    }
}
