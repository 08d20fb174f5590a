/*
 * Shows rankings in a ViewPager linked to a TabLayout. There is one RankFragment per period key
 * from "day" to "year", and the tab titles come from the rank_titles string array. setupPager must
 * run before initTabListener, because setupWithViewPager takes its tabs from the pager's adapter.
 */
package com.calridex.facecover.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.BaseFragmentStatePagerAdapter;
import com.calridex.facecover.fragment.RankFragment;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

public class RanksActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_ranks);
        fragments = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        Tools.initToolbar(this, R.string.title_ranks, true);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_rank);
        viewPager = (ViewPager) findViewById(R.id.vp_rank);
        setupPager();
        initTabListener();
    }

    private void initTabListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager only when the tapped tab differs from selectedPosition.
                if (selectedPosition != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void setupPager() {
        titles = new ArrayList<>();
        titles.add("day");
        titles.add("week");
        titles.add("month");
        titles.add("season");
        titles.add("year");
        String[] tabTitles = getResources().getStringArray(R.array.rank_titles);
        int length = tabTitles.length;
        // Creates a fragment only where both a title and a key exist. Example: 5 keys with a
        // 4-entry array give 4 fragments; a 6-entry array still gives 5.
        for (int i = 0; i < length; i++) {
            if (i < titles.size()) {
                fragments.add(RankFragment.newInstance(titles.get(i)));
            }
        }
        BaseFragmentStatePagerAdapter pagerAdapter = new BaseFragmentStatePagerAdapter(
                getSupportFragmentManager(), fragments);
        // The adapter gets the full title array, even when there are fewer fragments.
        pagerAdapter.setTitles(tabTitles);
        viewPager.setAdapter(pagerAdapter);
    }
}
