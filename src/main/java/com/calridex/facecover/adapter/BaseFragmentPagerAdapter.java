package com.calridex.facecover.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calridex.facecover.ui.base.PersonalPagerAdapter;

import java.util.ArrayList;

/** The old screens' name for ui/base/PersonalPagerAdapter: pages of the given fragments, in their order. */
public class BaseFragmentPagerAdapter extends PersonalPagerAdapter {

	public BaseFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
