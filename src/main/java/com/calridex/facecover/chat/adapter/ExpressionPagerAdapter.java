/*
 * Serves a fixed list of views as pager pages. The page object returned by instantiateItem is the
 * view itself, which is why isViewFromObject compares by identity.
 */
package com.calridex.facecover.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pages of ready-made views (the grids of emoticons or of covers), in their order. */
public class ExpressionPagerAdapter extends PagerAdapter {
	private final List<View> views;

	public ExpressionPagerAdapter(List<View> views) {
		this.views = views;
	}

	public View getPageView(int position) {
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view already attached to this container is not added again, because addView rejects a
		// child that already has a parent.
		if (view.getParent() != container) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
