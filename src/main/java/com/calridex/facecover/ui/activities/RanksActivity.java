/*
 * Shows rankings in five tabs, one per period from day to year, each backed by a pager page.
 * setupTabs passes the period keys and the localized tab titles to RankPagerAdapter.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.adapters.RankPagerAdapter;
import com.calridex.facecover.ui.base.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class RanksActivity extends BaseToolbarActivity {

  @BindView(R.id.tab_layout_rank) TabLayout tabLayoutRank;
  @BindView(R.id.vp_rank) ViewPager vpRank;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);

    setupTabs();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_ranks;
  }

  @Override protected CharSequence getToolbarTitle() {
    return getString(R.string.title_ranks);
  }

  /**
   * The pager gets its adapter before the tab layout attaches to it, because setupWithViewPager
   * builds the tabs from the adapter's pages. MODE_FIXED gives all five tabs an equal share of the
   * width, with no scrolling.
   */
  private void setupTabs() {
    List<String> types = new ArrayList<>();
    types.add("day");
    types.add("week");
    types.add("month");
    types.add("season");
    types.add("year");
    // Passed alongside the five type keys above, so the array should hold one title per key.
    String[] titles = getResources().getStringArray(R.array.rank_titles);
    RankPagerAdapter adapter =
        new RankPagerAdapter(getSupportFragmentManager(), types, titles);
    vpRank.setAdapter(adapter);
    tabLayoutRank.setupWithViewPager(vpRank);
    tabLayoutRank.setTabMode(TabLayout.MODE_FIXED);
  }
}
