/*
 * Hosts a four-page swipeable pager of child fragments under a row of tab buttons, with a sliding
 * underline (ivLine) and text colours that show the selected page. onActivityCreated wires the
 * views, builds the adapter from initFragments and registers a layout listener that measures
 * widths and fills the per-page underline offsets. The page-change listener reads those offsets
 * and currentIndex to animate the underline from the old page to the new one. Activity results
 * with request codes 4 and 5 are forwarded to particular child pages, and the layout listener is
 * unregistered in onDestroyView.
 */
package com.calridex.facecover.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.activity.SearchActivity;
import com.calridex.facecover.adapter.BaseFragmentPagerAdapter;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomViewPage;

import java.util.ArrayList;

public class FindFragment extends Fragment {
    private RelativeLayout btnTopic,btnPhoto,btnTab,btnUser;
    private ImageView ivLine,btnSearch;
    /**
     * Static, so it always holds the pager of the most recently set-up instance of this fragment.
     */
    public static CustomViewPage viewPager;
    private BaseFragmentPagerAdapter adapter;
    /**
     * Page the underline currently sits on; onPageSelected uses it as the start of the next slide.
     */
    private int currentIndex=0;
    private ArrayList<Fragment> fragments;
    private TextView tvUser,tvTab,tvTopic,tvPhoto;
    private float translationPhotoX=67;
    private float translationTopicX=216;
    private LinearLayout title;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Underline offsets per page index, measured from the base position set in onGlobalLayout.
     * These starting values are used only until the first layout pass replaces them.
     */
    private float tanslationX[]={0,216,365,514};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_old, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title=(LinearLayout)getView().findViewById(R.id.title);
        if (Tools.screenWH!=null){
            if (title!=null) {
                // The title bar is made one fifteenth of the screen height, and only when the
                // screen size is already known.
                title.getLayoutParams().height = Tools.screenWH.y / 15;
            }
        }
        btnUser=(RelativeLayout)getView().findViewById(R.id.btnUser);
        btnTab=(RelativeLayout)getView().findViewById(R.id.btnTab);
        btnPhoto=(RelativeLayout)getView().findViewById(R.id.btnPhoto);
        btnTopic=(RelativeLayout)getView().findViewById(R.id.btnTopic);
        ivLine=(ImageView)getView().findViewById(R.id.ivLine);
        viewPager=(CustomViewPage)getView().findViewById(R.id.viewPager);
        tvUser=(TextView)getView().findViewById(R.id.tvUser);
        tvTab=(TextView)getView().findViewById(R.id.tvTab);
        tvTopic=(TextView)getView().findViewById(R.id.tvTopic);
        tvPhoto=(TextView)getView().findViewById(R.id.tvPhoto);
        // The underline is 3/16 of the screen width, e.g. 3*1080/16 = 202 px with integer
        // division.
        ivLine.getLayoutParams().width=3*Tools.screenWH.x/16;
        // Button to page mapping is Photo 0, Topic 1, Tab 2, User 3, matching the order in
        // initFragments.
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        btnTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        btnUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
            }
        });
        btnTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        // Page 0 starts selected, so its label is set dark here by hand.
        tvPhoto.setTextColor(Color.parseColor("#222222"));
        tvUser.setTextColor(Color.parseColor("#AAAAAA"));
        tvTopic.setTextColor(Color.parseColor("#AAAAAA"));
        tvTab.setTextColor(Color.parseColor("#AAAAAA"));
        initFragments();
        adapter=new BaseFragmentPagerAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so that initial selection does not go
        // through onPageSelected.
        viewPager.setOnPageChangeListener(new viewPageChangeListener());
        btnSearch=(ImageView)getView().findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(getActivity(), SearchActivity.class));
            }
        });
        // The listener stays registered and recomputes on every layout pass until onDestroyView
        // removes it.
        ViewTreeObserver vto = getView().getViewTreeObserver();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() { //绘制完成后调用，通过View.getWidth()/getHeight()获取控件宽高
                System.out.println(ivLine.getWidth());
                if(Tools.screenWH!=null){
                    // Integer arithmetic. E.g. screen 1080, tvTab 100, ivLine 202 gives 216 - 50 -
                    // 101 = 65, which centres the underline under the first fifth-of-width mark.
                    translationPhotoX=Tools.screenWH.x/5-tvTab.getWidth()/2-ivLine.getWidth()/2;
                    tanslationX[0] = 0;
                    // Each offset is the slot's centre position minus the base, so with the same
                    // numbers the offsets are 216, 432 and 648, one fifth of the screen apart.
                    tanslationX[1] = Tools.screenWH.x*2/5 - tvTab.getWidth()/2 - ivLine.getWidth() / 2-translationPhotoX;
                    tanslationX[2] = Tools.screenWH.x*3/5 - tvTab.getWidth()/2 - ivLine.getWidth() / 2-translationPhotoX;
                    tanslationX[3] = Tools.screenWH.x*4/5 - tvTab.getWidth()/2 - ivLine.getWidth() / 2-translationPhotoX;
                    // This sets the underline's base position; TranslateAnimation deltas are
                    // applied on top of it.
                    ivLine.setTranslationX(translationPhotoX);
                }
            }
        };
        vto.addOnGlobalLayoutListener(layoutListener);
    }
    @Override
    public void onDestroyView() {
        // The listener is removed while the view still exists, before super tears it down, so it
        // no longer runs against the destroyed views.
        if (layoutListener != null && getView() != null) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroyView();
    }
    private class viewPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            // All labels are reset to grey first, then the selected page's label is darkened
            // below.
            tvTab.setTextColor(Color.parseColor("#AAAAAA"));
            tvUser.setTextColor(Color.parseColor("#AAAAAA"));
            tvTopic.setTextColor(Color.parseColor("#AAAAAA"));
            tvPhoto.setTextColor(Color.parseColor("#AAAAAA"));
            switch (position) {
                case 0: {
                    // The slide runs from the offset of the previous page to the offset of the new
                    // one.
                    animation = new TranslateAnimation(tanslationX[currentIndex],tanslationX[0], 0, 0);
                    tvPhoto.setTextColor(Color.parseColor("#222222"));
                    break;
                }
                case 1: {
                    animation = new TranslateAnimation(tanslationX[currentIndex], tanslationX[1], 0, 0);
                    tvTopic.setTextColor(Color.parseColor("#222222"));
                    break;
                }
                case 2: {
                    animation = new TranslateAnimation(tanslationX[currentIndex], tanslationX[2], 0, 0);
                    tvTab.setTextColor(Color.parseColor("#222222"));
                    break;
                }
                case 3:{
                    animation = new TranslateAnimation(tanslationX[currentIndex], tanslationX[3], 0, 0);
                    tvUser.setTextColor(Color.parseColor("#222222"));
                    break;
                }
                default:
                    break;
            }
            // This is updated only after the animation is built, because the from-value must be
            // the old page.
            currentIndex = position;
            // setFillAfter keeps the underline at the end offset after the 300 ms slide, since the
            // animation does not move the view's real position.
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivLine.startAnimation(animation);
        }
        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
    /**
     * List order defines page indices: status 0, topic 1, tag 2, user 3.
     */
    private void initFragments(){
        fragments=new ArrayList<Fragment>();
        Fragment tabFindStatusFragment=new TabFindStatusFragment();
        fragments.add(tabFindStatusFragment);
        Fragment tabFindTopicFragment=new TabFindTopicFragment();
        fragments.add(tabFindTopicFragment);
        Fragment tabTagFragment=new TabTagFragment();
        fragments.add(tabTagFragment);
        Fragment tabUserFragment=new TabUserFragment();
        fragments.add(tabUserFragment);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 goes to the user page (3) and 5 to the status page (0). Every result,
        // matched or not, is also passed to super.
        if (requestCode == 4){
            adapter.getItem(3).onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 5){
            adapter.getItem(0).onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

}
