package com.calridex.facecover.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * A PagerAdapter of plain views, like a list adapter: a subclass makes a page's view in
 * createItemView, given a view of a page that left the pager to reuse (or null).
 */
public abstract class CustomViewPagerAdapter extends PagerAdapter {
	private final LinkedList<View> recycled = new LinkedList<View>();

	protected abstract View createItemView(View convertView, int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createItemView(recycled.poll(), position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
