/*
 * Shows hot tags in a RecyclerView, with one footer row after them. getItemCount reserves the last
 * position for the footer, and getItemViewType maps each position to TYPE_NORMAL or TYPE_FOOTER.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sends the row to bindItem
 * or bindFooter by that same type. The footer's progress area follows the footVisible flag set
 * through setFootVisible, and the tag list from the caller is read by position.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.RecTagEntity;
import com.calridex.facecover.ui.activities.TagDetailActivity;

import java.util.List;

/**
 * 热门标签Adapter
 */

public class HotTagRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<RecTagEntity> tags;
    private RequestManager imageLoader;
    /**
     * Read only when the footer row is bound. setFootVisible does not notify the adapter, so a
     * change shows the next time that row is rebound.
     */
    private boolean footVisible = false;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    public HotTagRvAdapter(Activity activity, List<RecTagEntity> tags, RequestManager imageLoader) {
        this.activity = activity;
        this.tags = tags;
        this.imageLoader = imageLoader;
    }

    public void setFootVisible(boolean visible) {
        footVisible = visible;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any type other than TYPE_NORMAL gets the footer layout; getItemViewType only yields
        // these two constants.
        if(viewType == TYPE_NORMAL) {
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_hot_tag, parent, false);
            viewHolder = new NormalItemViewHolder(view);
        }else {
            view = LayoutInflater.from(activity).inflate(R.layout.view_foot_refresh, parent, false);
            viewHolder = new FootViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out from the position again, so it agrees with the layout chosen in
        // onCreateViewHolder for that same position.
        int itemType = getItemViewType(position);
        if(itemType == TYPE_NORMAL) {
            bindItem(holder, position);
        }else {
            bindFooter(holder);
        }
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        ((FootViewHolder)holder).progressLayout.setVisibility(footVisible ? View.VISIBLE : View.GONE);
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        NormalItemViewHolder itemHolder = (NormalItemViewHolder)holder;
        // position is always below tags.size(), because position tags.size() is the footer and
        // never reaches bindItem.
        final RecTagEntity tag = tags.get(position);
        // Puts a hash sign on both sides of the name: a tag named "cat" shows as "#cat#".
        itemHolder.tvTagName.setText(String.format("%s%s#", '#', tag.getTagName()));
        // If the image fails to load, the loading placeholder drawable is shown instead.
        imageLoader.load(tag.getTagImage()).error(R.drawable.img_loading_400).into(itemHolder.ivTagPhoto);
        itemHolder.tvTagStatusCount.setText(activity.getString(R.string.text_hot_tag_status_count, tag.getTagUseCount()));
        // The listener captures this bind's tag, and each bind replaces it on a recycled holder. A
        // tap opens TagDetailActivity with the tag name in the "tag" extra.
        itemHolder.ivTagPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent().setClass(activity, TagDetailActivity.class)
                    .putExtra("tag", tag.getTagName()));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 tags the count is 4, so positions 0–2 are tags and position 3 is the
        // footer. With an empty list, position 0 is the footer.
        return (position == getItemCount() - 1) ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, which is counted even when there are no tags.
        return tags.size() + 1;
    }

    /**
     * ButterKnife.bind fills these fields from the annotated ids, so every row layout used here
     * must contain all three ids.
     */
    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tag_name)
        TextView tvTagName;
        @BindView(R.id.iv_tag_photo)
        ImageView ivTagPhoto;
        @BindView(R.id.tv_tag_status_count)
        TextView tvTagStatusCount;
        public NormalItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
