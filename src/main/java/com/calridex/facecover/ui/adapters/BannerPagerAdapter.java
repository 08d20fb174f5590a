package com.calridex.facecover.ui.adapters;

import android.app.Activity;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.data.model.EventEntity;
import com.calridex.facecover.view.viewpager.LoopViewPager;

import java.util.List;

/**
 * The event banner of FeedMainFragment: the event images of SampleImagePagerAdapter, one page each, since the
 * LoopViewPager it is set on goes round the pages itself.
 */
public class BannerPagerAdapter extends SampleImagePagerAdapter {

    public BannerPagerAdapter(Activity activity, List<EventEntity> events, RequestManager glideManager,
                              LoopViewPager pager) {
        super(activity, events, glideManager, false);
    }
}
