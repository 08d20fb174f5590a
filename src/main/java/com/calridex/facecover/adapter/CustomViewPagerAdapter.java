package com.calridex.facecover.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.calridex.facecover.ui.base.ImagePagerAdapterBase;

/**
 * The old screens' form of ui/base/ImagePagerAdapterBase, a PagerAdapter of plain views: a subclass
 * makes a page's view in createItemView, given a view of a page that left the pager to reuse (or null).
 */
public abstract class CustomViewPagerAdapter extends ImagePagerAdapterBase {

	protected abstract View createItemView(View convertView, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(convertView, position);
	}
}
