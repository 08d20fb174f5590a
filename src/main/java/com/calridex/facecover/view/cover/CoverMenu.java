/*
 * Builds the cover menu from a tab bar, a paged grid of materials, a dot indicator and a shop
 * icon, and keeps them in step. setClassifies hands the menu's own group list to the pager, so
 * both share one list that addClassify, addClassifies and removeClassify edit in place. The inner
 * pager listener turns page changes into dot and tab updates, and tab clicks move the pager to
 * that group's first page. Material picks and shop taps go out through menuListener.
 */
package com.calridex.facecover.view.cover;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calridex.facecover.R;
import com.calridex.facecover.data.model.MaterialClassifyEntity;
import com.calridex.facecover.data.model.MaterialEntity;

import java.util.ArrayList;
import java.util.List;

public class CoverMenu extends BaseCoverMenu {

    private TabLayout tabLayout;
    private CoverPagerView pagerView;
    private CoverIndicatorView indicatorView;
    private ImageView shopIcon;

    /**
     * Materials per grid row; it is only read when setClassifies passes it to the pager, so
     * setColumn must come first to take effect.
     */
    private int column = 5;

    /**
     * Passed by reference to the pager in setClassifies, so changes here are what the pager's page
     * arithmetic sees.
     */
    private List<MaterialClassifyEntity> classifies = new ArrayList<MaterialClassifyEntity>();

    public CoverMenu(Context context) {
        this(context, null);
    }

    public CoverMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cover_menu, this);

        tabLayout = (TabLayout) findViewById(R.id.tab_bar);
        pagerView = (CoverPagerView) findViewById(R.id.pager_view);
        indicatorView = (CoverIndicatorView) findViewById(R.id.indicator_view);
        shopIcon = (ImageView) findViewById(R.id.iv_cover_shop);


    }

    public void setClassifies(List<MaterialClassifyEntity> classifies) {
        // A null or empty list is ignored and leaves the current tabs and pages as they are.
        if (classifies != null && classifies.size() != 0) {
            this.tabLayout.removeAllTabs();

            for (int i = 0; i < classifies.size(); i++) {
                // The first group's tab is always labelled 常用; later groups with an empty name get
                // no tab.
                if (i == 0) {
                    this.tabLayout.addTab(this.tabLayout.newTab().setText("常用"));
                } else if (!TextUtils.isEmpty(classifies.get(i).getClassifyName())) {
                    this.tabLayout.addTab(this.tabLayout.newTab().setText(classifies.get(i).getClassifyName()));
                }
            }


            this.classifies.clear();
            this.classifies.addAll(classifies);

            // The listener must be set before setData, since setData reports the page counts only
            // to a listener that is already present.
            this.pagerView.setPagerViewListener(new CoverMenuPagerListener());
            this.pagerView.setData(this.classifies, this.column);
            this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            for (int j = 0; j < this.tabLayout.getTabCount(); j++) {
                TabLayout.Tab tab = this.tabLayout.getTabAt(j);
                if (tab != null) {
                    // Each custom view stores its tab index as a tag; the click handler reads it
                    // back to select that tab and move the pager to the first page of the group
                    // with the same index.
                    tab.setCustomView(R.layout.view_tab_layout_tab_view);
                    if (tab.getCustomView() != null) {
                        View tabView = tab.getCustomView();
                        tabView.setTag(j);
                        tabView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                int pos = (Integer) view.getTag();
                                TabLayout.Tab tab = CoverMenu.this.tabLayout.getTabAt(pos);
                                if (tab != null) {
                                    tab.select();
                                    CoverMenu.this.pagerView.setGroupPosition(pos);
                                }
                            }
                        });
                    }
                }
            }


            this.shopIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expects setCoverMenuListener to have been called before the icon is tapped.
                    menuListener.onMenuClick(v);
                }
            });

        }
    }

    public void setCurrentItem(int currentItem) {
        this.pagerView.setCurrentItem(currentItem);
    }

    public void setTabBarVisibility(boolean visible) {
        if (!visible) {
            this.tabLayout.setVisibility(View.GONE);
        } else {
            this.tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setColumn(int i) {
        this.column = i;
    }

    public void addClassify(MaterialClassifyEntity classfiy) {
        this.classifies.add(classfiy);
        // Added to the shared list first, because appendClassify counts and builds pages without
        // adding the group itself.
        this.pagerView.appendClassify(classfiy, true);
        this.tabLayout.addTab(tabLayout.newTab().setText(classfiy.getClassifyName()));

    }


    public void addClassifies(List<MaterialClassifyEntity> classifies) {
        int size = classifies.size();
        for (int i = 0; i < size; i++) {
            MaterialClassifyEntity classfiy = classifies.get(i);
            this.classifies.add(classfiy);
            // Only the last group triggers an adapter refresh, so a batch of groups causes a
            // single notifyDataSetChanged.
            this.pagerView.appendClassify(classfiy, i == size - 1);
            this.tabLayout.addTab(tabLayout.newTab().setText(classfiy.getClassifyName()));
        }
    }



    public void removeClassify(int index) {
        // Order matters: removePages locates the pages through the shared list, so the group must
        // still be in it; refreshPage then checks the index against the shortened list.
        this.pagerView.removePages(index);
        this.classifies.remove(index);
        this.pagerView.refreshPage(index);
        this.tabLayout.removeTabAt(index);
    }

    private class CoverMenuPagerListener implements CoverPagerView.PagerViewListener {

        /**
         * Page count of the group being shown, kept so onDotCountChanged can restore the visible
         * dots after growing the row.
         */
        private int visibleCount;

        @Override
        public void onPagesReady(int maxPages, int firstCount) {
            // There is one dot per page of the largest group; with groups of 3, 1 and 2 pages the
            // row has 3 dots, and all 3 show for the first group.
            indicatorView.setDotCount(maxPages);
            indicatorView.setVisibleCount(firstCount);
            visibleCount = firstCount;
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab != null)
                tab.select();

        }

        @Override
        public void onGroupChanged(int tableIndex, int count) {
            indicatorView.setVisibleCount(count);
            visibleCount = count;
            TabLayout.Tab tab = tabLayout.getTabAt(tableIndex);
            if (tab != null)
                tab.select();
        }

        @Override
        public void onDotMoved(int currentPage, int movePage) {
            indicatorView.moveSelection(currentPage, movePage);

        }

        @Override
        public void onDotSelected(int groupPosition) {
            indicatorView.selectPosition(groupPosition);
        }

        @Override
        public void onDotCountChanged(int maxPages) {
            // Adds the missing dots, then hides again those beyond the current group.
            indicatorView.setVisibleCount(maxPages);
            indicatorView.setVisibleCount(visibleCount);
        }

        @Override
        public void onMaterialClick(MaterialEntity entity) {
            if (menuListener != null)
                menuListener.onMaterialSelected(entity);
        }

    }


}
