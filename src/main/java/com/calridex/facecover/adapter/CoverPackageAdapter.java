/*
 * Pages a ViewPager through prebuilt views, one per material category, with titles taken from the
 * matching category list. Each page view is its own key object, so isViewFromObject compares by
 * identity. instantiateItem and destroyItem add and remove the view stored at that position.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calridex.facecover.R;
import com.calridex.facecover.entity.MateralClassifyEntity;

import java.util.List;

public class CoverPackageAdapter extends PagerAdapter{

	private List<View> pages;
	private List<MateralClassifyEntity> classifies;
	private Activity activity;
	
	public CoverPackageAdapter(Activity activity, List<View> pages,List<MateralClassifyEntity> classifies){
		this.pages = pages;
		this.classifies = classifies;
		this.activity = activity;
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
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(pages.get(position));
	}
	
	@Override
	public int getItemPosition(Object object) {
		// The PagerAdapter default is POSITION_UNCHANGED, so notifyDataSetChanged does not
		// recreate pages that already exist.
		return super.getItemPosition(object);
	}

	public View getPage(int position){
		// Clamps positions past the end to the last page, so with 3 pages getPage(7) returns page
		// 2. With no pages the index becomes -1 and List.get throws.
		return pages.get(getCount()> position?position:getCount() - 1);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Pages beyond the category list fall back to the default title. A category named "common"
		// is shown with the localized shop_common string.
		if(position >= classifies.size()){
			return super.getPageTitle(position);
		}else{
			String title = classifies.get(position).getClassfyName();
			if("common".equals(title)){
				title = activity.getResources().getString(R.string.shop_common);
			}
			return title;
		}
	}
	
	
}
