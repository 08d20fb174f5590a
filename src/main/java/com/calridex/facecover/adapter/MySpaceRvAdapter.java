/*
 * Shows a user's statuses as a timeline, with one row per creation-date group and one footer row
 * at the end. The constructor and setStatuses rebuild `groups` through groupAndSort, and every
 * binding and view-type decision then reads that list by row position. A group holding more than
 * one status is shown as a grid, and a group holding one status is shown as an image with its
 * text. The footer is a loading indicator, or an end marker when showEnd is set. Tapping a photo
 * opens DetailAndCommentActivity with every status ID and a flat index worked out from the group
 * sizes.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.DetailAndCommentActivity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.MySpaceEntity;
import com.calridex.facecover.util.DataUtils;
import com.calridex.facecover.util.GIFWatermark;
import com.calridex.facecover.util.GroupUtils;
import com.calridex.facecover.view.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class MySpaceRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_NORMAL is returned for groups with more than one status and TYPE_SINGLE for all other
     * groups. TYPE_LOADING and TYPE_END are returned only for the last row.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_END = 3;
    private Activity activity;
    private ArrayList<MySpaceEntity.StatusesEntity> statuses;
    /**
     * Sets whether the loading footer's progress layout is visible. Neither setter calls notify,
     * so the caller must refresh the adapter for a change to appear.
     */
    private boolean showLoading = false;
    private boolean showEnd = false;

    /**
     * Entries that map a date key to its statuses, sorted by key in descending order. Row position
     * n shows entry n, for every row except the footer.
     */
    private List<Map.Entry<String, List<MySpaceEntity.StatusesEntity>>> groups;

    public MySpaceRvAdapter(Activity activity, ArrayList<MySpaceEntity.StatusesEntity> statuses) {
        this.activity = activity;
        this.statuses = statuses;
        // groupAndSort reads the statuses field, so that field must be assigned first.
        groups = groupAndSort();
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Replaces the data and regroups it without notifying, so the caller must refresh the adapter
     * afterwards.
     */
    public void setStatuses(ArrayList<MySpaceEntity.StatusesEntity> statuses) {
        this.statuses = statuses;
        groups = groupAndSort();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_my_space_normal_item, parent, false);
            holder = new ItemNormalViewHolder(view);
        } else if (viewType == TYPE_SINGLE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_my_space_single_item, parent, false);
            holder = new ItemSingleViewHolder(view);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.foot_refresh, parent, false);
            holder = new LoadingMoreViewHolder(view);
        } else {
            // The else branch handles TYPE_END and any other value.
            View view = LayoutInflater.from(activity).inflate(R.layout.foot_refresh_time_line, parent, false);
            holder = new EndViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // TYPE_END rows get no binding, so the end footer keeps its inflated layout.
        if (getItemViewType(position) == TYPE_NORMAL) {
            bindNormalItem(holder, position);
        } else if (getItemViewType(position) == TYPE_SINGLE) {
            bindSingleItem(holder, position);
        } else if (getItemViewType(position) == TYPE_LOADING) {
            bindLoadingMore(holder);
        }
    }

    private void bindNormalItem(RecyclerView.ViewHolder holder, int position) {
        ItemNormalViewHolder itemHolder = (ItemNormalViewHolder) holder;
        // getGroupedStatuses and getDateKeys rebuild their lists on each call, and both index the
        // same sorted groups.
        final List<MySpaceEntity.StatusesEntity> items = getGroupedStatuses().get(position);
        String date = getDateKeys().get(position);
        // Calendar.MONTH is zero-based. A key with parts year, 3 and 7 gives day 7 and month 2,
        // because parseDate subtracts 1 from the month.
        int day = parseDate(date).get(Calendar.DAY_OF_MONTH);
        int month = parseDate(date).get(Calendar.MONTH);
        itemHolder.dateDay.setText(DataUtils.formatTwoDigits(day));
        itemHolder.dateMonth.setText(DataUtils.getChineseMonthName(month));
        itemHolder.gridView.setAdapter(new MySpaceGridViewAdapter(activity, items));
        // Stores the row position so the click listener can find which group the grid belongs to.
        itemHolder.gridView.setTag(position);
        itemHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int tag = (int) adapterView.getTag();
                if (tag < groups.size()) {
                    // The sum of the sizes of groups 0 to tag, minus the size of group tag, plus
                    // i, gives the tapped status's index in the groups laid end to end in display
                    // order. For sizes 3, 2 and 4 with tag 2 and i 1: the sum is 9, minus 4 gives
                    // 5, and plus 1 gives 6.
                    int position = 0;
                    for (int n = 0; n <= tag; n++) {
                        position += groups.get(n).getValue().size();
                    }
                    position = position + i - groups.get(tag).getValue().size();

                    Bundle bundle = new Bundle();
                    // Passes only the ID of each status in the statuses list, as LauncherEntity
                    // objects.
                    bundle.putSerializable("launcherEntities", toLauncherEntities(statuses));
                    // The result comes back to the activity's onActivityResult with request code
                    // 206.
                    activity.startActivityForResult(new Intent().setClass(activity, DetailAndCommentActivity.class)
                            .putExtras(bundle)
                            .putExtra("statusID", items.get(i).getId())
                            .putExtra("position", position)
                            .putExtra("photoID", items.get(i).getId())
                            .putExtra("from", 10), 206);
                }
            }
        });
    }


    private void bindSingleItem(RecyclerView.ViewHolder holder, int position) {
        ItemSingleViewHolder itemHolder = (ItemSingleViewHolder) holder;
        final List<MySpaceEntity.StatusesEntity> items = getGroupedStatuses().get(position);
        String date = getDateKeys().get(position);
        int day = parseDate(date).get(Calendar.DAY_OF_MONTH);
        int month = parseDate(date).get(Calendar.MONTH);
        itemHolder.dateDay.setText(DataUtils.formatTwoDigits(day));
        itemHolder.dateMonth.setText(DataUtils.getChineseMonthName(month));
        // A single group has exactly one status, at index 0.
        itemHolder.text.setText(items.get(0).getText());
        // Statuses with faceType 2 are loaded with a GIFWatermark transformation. All other
        // statuses are forced to a static bitmap. Both paths use pic_default as the placeholder
        // and on error.
        if (items.get(0).getFaceType() == 2) {
            Glide.with(activity).load(items.get(0).getPresent())
                    .bitmapTransform(new Transformation[]{new GIFWatermark(activity, 12)})
                    .placeholder(R.drawable.pic_default)
                    .error(R.drawable.pic_default).into(itemHolder.image);

        } else {

            Glide.with(activity).load(items.get(0).getPresent())
                    .asBitmap().placeholder(R.drawable.pic_default)
                    .error(R.drawable.pic_default)
                    .into(itemHolder.image);
        }

        itemHolder.image.setTag(position);
        itemHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (int) view.getTag();
                // The loop sums the sizes up to and including this group. This group has size 1,
                // so subtracting 1 below gives the count of statuses before it. For sizes 3 and 1
                // with tag 1, the sum is 4 and the index passed is 3.
                int position = 0;
                for (int n = 0; n <= tag; n++) {
                    position += groups.get(n).getValue().size();
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("launcherEntities", toLauncherEntities(statuses));
                activity.startActivityForResult(new Intent().setClass(activity, DetailAndCommentActivity.class)
                        .putExtras(bundle)
                        .putExtra("statusID", items.get(0).getId())
                        .putExtra("position", position - 1)
                        .putExtra("photoID", items.get(0).getId())
                        .putExtra("from", 10), 206);
            }
        });

    }

    private void bindLoadingMore(RecyclerView.ViewHolder holder) {
        LoadingMoreViewHolder loadingMoreViewHolder = (LoadingMoreViewHolder) holder;
        // Uses GONE rather than INVISIBLE, so the hidden indicator takes up no space.
        loadingMoreViewHolder.progressLayout.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }


    @Override
    public int getItemCount() {
        // One extra row for the footer. With no statuses the list still has one row, the footer
        // alone.
        return getDateKeys().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is checked against showEnd. All other rows are typed by the size of
        // their group.
        if (showEnd && position == getItemCount() - 1)
            return TYPE_END;
        else if (position == getItemCount() - 1)
            return TYPE_LOADING;
        else {
            int size = getGroupedStatuses().get(position).size();
            return size > 1 ? TYPE_NORMAL : TYPE_SINGLE;
        }
    }

    /**
     * 按日期分组并排序
     */
    private List<Map.Entry<String, List<MySpaceEntity.StatusesEntity>>> groupAndSort() {
        // Groups the statuses by the string from getCreateData. keyOf receives an Object, hence
        // the cast.
        Map<String, List<MySpaceEntity.StatusesEntity>> groups = GroupUtils.groupBy(statuses, new GroupUtils.GroupBy<String>() {
            @Override
            public String keyOf(Object item) {
                return getDateKey(item);
            }

            public String getDateKey(Object item) {
                return ((MySpaceEntity.StatusesEntity) item).getCreateData();
            }
        });
        List<Map.Entry<String, List<MySpaceEntity.StatusesEntity>>> groupsList = new ArrayList<>(groups.entrySet());
        Collections.sort(groupsList, new Comparator<Map.Entry<String, List<MySpaceEntity.StatusesEntity>>>() {
            @Override
            public int compare(Map.Entry<String, List<MySpaceEntity.StatusesEntity>> o1, Map.Entry<String, List<MySpaceEntity.StatusesEntity>> o2) {
                // Comparing o2 with o1 reverses the natural string order, so larger keys come
                // first. For zero-padded year-month-day keys, that puts the newest date first.
                return o2.getKey().compareTo(o1.getKey());
            }
        });
        return groupsList;
    }

    private List<String> getDateKeys() {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            keys.add(groups.get(i).getKey());
        }
        return keys;
    }

    private List<List<MySpaceEntity.StatusesEntity>> getGroupedStatuses() {
        List<List<MySpaceEntity.StatusesEntity>> groupedStatuses = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            groupedStatuses.add(groups.get(i).getValue());
        }
        return groupedStatuses;
    }

    /**
     * Expects three dash-separated integers: year, month, day. A key with fewer parts, or with a
     * non-numeric part, throws an exception. The month is reduced by 1 because GregorianCalendar
     * months are zero-based.
     */
    private GregorianCalendar parseDate(String dateStr) {
        String[] dateArr = dateStr.split("-");
        int year = Integer.valueOf(dateArr[0]);
        int month = Integer.valueOf(dateArr[1]);
        int day = Integer.valueOf(dateArr[2]);
        return new GregorianCalendar(year, month - 1, day);
    }


    /**
     * Copies only each status's ID into a new LauncherEntity, keeping the list order.
     */
    private ArrayList<LauncherEntity> toLauncherEntities(List<MySpaceEntity.StatusesEntity> statuses) {
        ArrayList<LauncherEntity> entities = new ArrayList<>();
        for (MySpaceEntity.StatusesEntity status : statuses) {
            LauncherEntity entity = new LauncherEntity();
            entity.setID(status.getId());
            entities.add(entity);
        }
        return entities;
    }

    public void setShowEnd(boolean showEnd) {
        this.showEnd = showEnd;
    }

    class ItemNormalViewHolder extends RecyclerView.ViewHolder {
        TextView dateDay;
        TextView dateMonth;
        MyGridView gridView;

        public ItemNormalViewHolder(View itemView) {
            super(itemView);
            dateDay = (TextView) itemView.findViewById(R.id.tv_item_normal_date_day);
            dateMonth = (TextView) itemView.findViewById(R.id.tv_item_normal_date_month);
            gridView = (MyGridView) itemView.findViewById(R.id.gv_item_normal);
        }
    }

    class ItemSingleViewHolder extends RecyclerView.ViewHolder {

        TextView dateDay;
        TextView dateMonth;
        ImageView image;
        TextView text;

        public ItemSingleViewHolder(View itemView) {
            super(itemView);
            dateDay = (TextView) itemView.findViewById(R.id.tv_item_single_date_day);
            dateMonth = (TextView) itemView.findViewById(R.id.tv_item_single_date_month);
            image = (ImageView) itemView.findViewById(R.id.iv_item_single);
            text = (TextView) itemView.findViewById(R.id.tv_item_single);
        }
    }

    class LoadingMoreViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout progressLayout;

        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.progress_layout);
        }
    }

    /**
     * Holds the views of the end footer. onBindViewHolder sets nothing on them.
     */
    class EndViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout footLayout;
        ImageView headImage;
        ImageView bodyImage;

        public EndViewHolder(View itemView) {
            super(itemView);
            footLayout = (RelativeLayout) itemView.findViewById(R.id.time_line_foot_layout);
            headImage = (ImageView) itemView.findViewById(R.id.iv_time_line_head);
            bodyImage = (ImageView) itemView.findViewById(R.id.iv_time_line_body);
        }
    }
}
