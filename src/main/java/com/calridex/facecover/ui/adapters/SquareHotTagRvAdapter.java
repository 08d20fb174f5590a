/*
 * Feeds a RecyclerView with recommended tags followed by one trailing more item. getItemCount adds
 * one to the tag count, getItemViewType marks only the last position as TYPE_MORE,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder dispatches to one binder
 * per type. Normal items load the tag image through the caller's Glide RequestManager and open
 * TagDetailActivity with the tag name on tap, while the more item opens HotTagActivity. The tag
 * list is held by reference, so changes to it appear once the caller notifies the adapter.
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
import com.calridex.facecover.ui.activities.HotTagActivity;
import com.calridex.facecover.ui.activities.TagDetailActivity;

import java.util.List;

public class SquareHotTagRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_MORE = 2;
    private Activity activity;
    private List<RecTagEntity> tags;
    /**
     * Caller-supplied Glide request manager used for every tag image load.
     */
    private RequestManager requestManager;


    public SquareHotTagRvAdapter(Activity activity, List<RecTagEntity> tags,
                                 RequestManager requestManager) {
        this.activity = activity;
        this.tags = tags;
        this.requestManager = requestManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than TYPE_NORMAL gets the more layout.
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_square_hot_tag, parent, false);
            holder = new NormalItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_square_tag_more, parent, false);
            holder = new MoreViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position the same way as at creation, so the casts in
        // the two bind methods match the holder's class.
        if (getItemViewType(position) == TYPE_NORMAL) {
            bindNormalViewHolder(holder, position);
        } else if (getItemViewType(position) == TYPE_MORE) {
            bindMoreViewHolder(holder);
        }
    }

    private void bindMoreViewHolder(RecyclerView.ViewHolder holder) {
        MoreViewHolder moreHolder = (MoreViewHolder) holder;
        // The more item carries no data; only its click listener is set, on every bind.
        moreHolder.ivTagMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, HotTagActivity.class));
            }
        });


    }

    private void bindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalItemViewHolder normalHolder = (NormalItemViewHolder) holder;
        // Tags map straight onto positions because the extra item sits at the end: with 5 tags,
        // positions 0 to 4 are tags and position 5 is the more item.
        final RecTagEntity entity = tags.get(position);
        requestManager.load(entity.getTagImage())
                .centerCrop().error(R.drawable.img_loading_400).into(normalHolder.ivTagImage);
        normalHolder.tvTagName.setText(entity.getTagName());
        // entity is final and captured, so a tap opens the tag bound at this time; each rebind
        // installs a fresh listener.
        normalHolder.ivTagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag name travels as the "tag" extra to TagDetailActivity.
                activity.startActivity(new Intent().setClass(activity, TagDetailActivity.class)
                        .putExtra("tag", entity.getTagName()));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty tag list the count is 1 and position 0 is the more item.
        if (position == getItemCount() - 1) {
            return TYPE_MORE;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return tags.size() + 1;
    }

    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_tag_image)
        ImageView ivTagImage;
        @BindView(R.id.tv_tag_name)
        TextView tvTagName;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class MoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_tag_more)
        ImageView ivTagMore;

        public MoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
