/*
 * Lays out groups of materials as consecutive ViewPager pages, each a grid of up to rowCount ×
 * columnCount items, with the pages of all groups in one flat list. A group's first page is the
 * sum of the page counts before it, which is how tab jumps, removals and page selection map
 * between pages and groups. On each page change the listener learns whether the group changed or
 * only the dot moved, and grid taps go out as material clicks.
 */
package com.calridex.facecover.view.cover;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calridex.facecover.R;
import com.calridex.facecover.data.model.MaterialClassifyEntity;
import com.calridex.facecover.data.model.MaterialEntity;

import java.util.ArrayList;
import java.util.List;

public class CoverPagerView extends ViewPager {

    private Context context;
    private List<MaterialEntity> allEntities = new ArrayList<MaterialEntity>();
    private int rowCount = 2;
    private int columnCount = 5;
    private List<View> pages = new ArrayList<View>();
    private List<CharSequence> titles;
    /**
     * Page count of the largest group seen, which sets the number of indicator dots; it only
     * grows.
     */
    private int maxPageCount;
    private int firstGroupSize;
    private List<MaterialClassifyEntity> classifies;
    private CoverPagerAdapter adapter;
    private PagerViewListener listener;
    /**
     * Last selected page, 0 before any change; onPageSelected compares it with the new page to
     * tell a group change from a move.
     */
    private int currentPage;

    public CoverPagerView(Context context) {
        this(context, null);
    }

    public CoverPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public void setData(List<MaterialClassifyEntity> groups, int col) {
        this.classifies = groups;
        this.columnCount = col;

        pages = new ArrayList<View>();
        titles = new ArrayList<CharSequence>();

        // Each group's pages are appended in order with one title per group; firstGroupSize, the
        // first group's page count, becomes the initial number of visible dots.
        for (int i = 0; i < this.classifies.size(); i++) {
            MaterialClassifyEntity classifyEntity = this.classifies.get(i);
            List<MaterialEntity> entities = classifyEntity.getMaterialEntities();
            this.allEntities.addAll(entities);
            List<View> pageList = createPages(classifyEntity);
            if (i == 0) {
                firstGroupSize = pageList.size();
            }
            maxPageCount = Math.max(pageList.size(), maxPageCount);
            pages.addAll(pageList);

            // Expects a non-null group name; the name common is shown as 常用.
            if (classifyEntity.getClassifyName().equals("common")){
                titles.add("常用");
            }else{
                titles.add(classifyEntity.getClassifyName());
            }

        }

        adapter = new CoverPagerAdapter(pages);
        adapter.setTitles(this.titles);
        this.setAdapter(adapter);
        this.addOnPageChangeListener(new PageChangeListener());

        if (listener != null) {
            listener.onPagesReady(maxPageCount, firstGroupSize);
        }


    }


    public void setPagerViewListener(PagerViewListener listener) {
        this.listener = listener;
    }


    public void setGroupPosition(int groupPosition) {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && groupPosition >= 0 && groupPosition < classifies.size()) {
            this.setCurrentItem(firstPageOf(groupPosition));
        }
    }

    /**
     * Example: with groups of 3, 1 and 2 pages, group 2 starts at page 3 + 1 = 4.
     */
    private int firstPageOf(int groupPosition) {
        int page = 0;
        for (int i = 0; i < groupPosition; i++) {
            //累加前面各组的页数，得到该组第一页的位置
            page += countPages(classifies.get(i));
        }
        return page;
    }

    public List<View> createPages(MaterialClassifyEntity groups) {
        List<MaterialEntity> entitys = groups.getMaterialEntities();

        //构造GridView布局
        //获取总页数
        int perPage = rowCount * columnCount;//每页条数
        int totalItem = entitys.size();//总信息数
        // Pages are rounded up: with the default 2 rows of 5, 23 items give 3 pages holding 10, 10
        // and 3 items, and an empty group gives no page.
        int pageCount = (0 == totalItem % perPage) ? (totalItem / perPage) : (totalItem / perPage + 1);
        List<View> list = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            //1.1 加载单个GridView视图
            View gridView = View.inflate(context,
                    R.layout.view_cover_expression_grid_view, null);

            GridView gv = (GridView) gridView.findViewById(R.id.gridView);
            gv.setNumColumns(columnCount);
            //1.2 加载Adapter填充视图
            List<MaterialEntity> subList = new ArrayList<MaterialEntity>();
            //判断最后一页处理方法
            if (i != pageCount - 1) {
                // The slice is copied into a new list, so each page's adapter owns its items
                // instead of holding a view into the group's list.
                List<MaterialEntity> pageItems = entitys.subList(i * perPage, (i + 1) * perPage);

                subList.addAll(pageItems);
            } else {
                List<MaterialEntity> pageItems = entitys.subList(i * perPage, totalItem);
                subList.addAll(pageItems);
            }
            final MaterialGridAdapter gridAdapter = new MaterialGridAdapter(context, 0, subList);

            gv.setAdapter(gridAdapter);

            //1.3给GridView绑定监听器
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is within this page's own adapter, so the entity is read from it
                    // rather than from the group's list.
                    MaterialEntity entity = gridAdapter.getItem(position);
                    if (listener != null) {
                        listener.onMaterialClick(entity);
                    }
                }
            });

            list.add(gridView);
        }

        return list;
    }

    public void appendClassify(MaterialClassifyEntity classifyEntity, boolean isNoitfy) {
        int pageCount = countPages(classifyEntity);

        // The dot count is raised before the pages are built; the group itself is not added to
        // classifies, which CoverMenu does before calling this.
        if (pageCount > maxPageCount){
            maxPageCount = pageCount;
            if (listener != null){
                listener.onDotCountChanged(maxPageCount);
            }
        }

        List<View> pages = createPages(classifyEntity);
        this.pages.addAll(pages);
        // Passing false lets a caller add several groups and refresh the adapter once.
        if (this.adapter != null && isNoitfy)
            this.adapter.notifyDataSetChanged();
    }

    /**
     * Drops the pages of the group at groupPosition, which classifies must still hold.
     */
    public void removePages(int groupPosition) {
        int page = firstPageOf(groupPosition);
        // subList().clear() removes the range from the backing list the adapter also holds; with
        // groups of 3, 1 and 2 pages, removing group 1 clears page 3 only.
        pages.subList(page, page + countPages(classifies.get(groupPosition))).clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshPage(int position) {
        // Refreshes only while position still indexes a group, so after the last group is removed
        // nothing happens here.
        if (position <= classifies.size() - 1) {
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    private int countPages(MaterialClassifyEntity classifyEntity) {
        List<MaterialEntity> entitys = classifyEntity.getMaterialEntities();

        //获取总页数
        int perPage = rowCount * columnCount;//每页条数
        int totalItem = entitys.size();//总信息数
        return (0 == totalItem % perPage) ? (totalItem / perPage) : (totalItem / perPage + 1);
    }


    public interface PagerViewListener {
        public void onPagesReady(int maxPages, int firstCount);

        public void onMaterialClick(MaterialEntity entity);

        public void onDotCountChanged(int maxPages);

        public void onGroupChanged(int tableIndex, int count);

        public void onDotMoved(int currentPage, int movePage);

        public void onDotSelected(int groupPosition);
    }

    private class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

            int index = 0;
            int page = 0;
            for (MaterialClassifyEntity groups : classifies) {
                int pageCount = countPages(groups);

                // Skips whole groups that end at or before position, leaving page at the start of
                // the group that holds it and index as that group's position.
                if (page + pageCount <= position) {
                    page += pageCount;
                    index++;
                } else {
                    // deltaCurrent is the old page relative to this group's start: negative means
                    // it came from an earlier group and dot 0 is selected, at least pageCount
                    // means it came from a later group, otherwise only the dot moves. Example with
                    // groups of 3, 1 and 2 pages: going from page 5 to 4 stops at group 2 with
                    // page 4, so delta 1 gives onDotMoved(1, 0).
                    int deltaCurrent = currentPage - page;
                    if (deltaCurrent < 0) {
                        if (listener != null) {
                            listener.onGroupChanged(index, pageCount);
                            listener.onDotSelected(0);
                        }
                    } else if (deltaCurrent >= pageCount) {
                        if (listener != null) {
                            listener.onGroupChanged(index, pageCount);
                            listener.onDotSelected(position - page);
                        }
                    } else {
                        if (listener != null) {
                            listener.onDotMoved(currentPage - page, position - page);
                        }
                    }
                    break;
                }
            }
            // Updated only after the comparison above, which needs the previous page.
            currentPage = position;

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }
}
