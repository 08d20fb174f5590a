/*
 * Shows recommended tags framed by extra rows: a spacer at each end and a "more" item just before
 * the trailing spacer. getItemCount adds three to the tag count, and getItemViewType maps each
 * position to spacer, more or normal. onCreateViewHolder and onBindViewHolder both branch on that
 * type. Normal rows read tags at position minus one because the leading spacer takes position 0.
 * Tapping a tag image opens TagDetailActivity with the tag name, and tapping the more image opens
 * HotTagActivity.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.RecTagEntity;
import com.calridex.facecover.ui.activities.HotTagActivity;
import com.calridex.facecover.ui.activities.TagDetailActivity;

import java.util.List;

/**
 * 首页推荐话题
 *
 */
public class FeedHotTagRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType; each one selects a layout in onCreateViewHolder.
     */
    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_MORE = 2;
    public static final int VIEW_TYPE_SPACE = 3;

    private Activity activity;
    /**
     * Kept by reference, and getItemCount reads its size on every call, so the count follows the
     * list as it is now.
     */
    private List<RecTagEntity> tags;

    public FeedHotTagRvAdapter(Activity activity, List<RecTagEntity> tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the three handled below.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_square_hot_tag,
                    parent, false);
            viewHolder = new NormalItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_MORE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_feed_tag_more, parent,
                    false);
            viewHolder = new MoreViewHolder(view);
        } else if (viewType == VIEW_TYPE_SPACE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_space_w4dp, parent,
                    false);
            viewHolder = new SpaceViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer rows have nothing to bind, so only normal and more rows are handled.
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            bindNormalItemViewHolder(holder, position);
        } else if (getItemViewType(position) == VIEW_TYPE_MORE) {
            bindMoreViewHolder(holder);
        }
    }

    /**
     * bind 更多的View
     */
    private void bindMoreViewHolder(RecyclerView.ViewHolder holder) {
        MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
        // Each bind sets a new listener, which replaces the one left on a recycled holder.
        moreViewHolder.ivTagMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, HotTagActivity.class));
            }
        });
    }

    /**
     * bind item
     */
    private void bindNormalItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NormalItemViewHolder normalViewHolder = (NormalItemViewHolder) holder;
        // Position 0 is the leading spacer, so adapter position 1 maps to tags.get(0); with three
        // tags, positions 1 to 3 read indices 0 to 2.
        final RecTagEntity tag = tags.get(position - 1);
        normalViewHolder.ivTagImage.setImageURI(tag.getTagImage());
        normalViewHolder.tvTagName.setText(tag.getTagName());
        normalViewHolder.ivTagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag name is passed as the string extra "tag".
                activity.startActivity(new Intent().setClass(activity, TagDetailActivity.class)
                        .putExtra("tag", tag.getTagName()));
            }
        });
    }

    /**
     * 默认会有左右两端空白填充 , 和一个展示更多的itemview
     */
    @Override
    public int getItemViewType(int position) {
        // With three tags the count is six: positions 0 and 5 are spacers, 4 is more, and 1 to 3
        // are tags. With an empty list the count is three, giving spacer, more, spacer.
        if (position == 0 || position == getItemCount() - 1) {
            return VIEW_TYPE_SPACE;
        }

        // This is checked after the spacer test, so the trailing spacer keeps last place and the
        // more item sits right before it.
        if (position == getItemCount() - 2) {
            return VIEW_TYPE_MORE;
        }

        return VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        /*左右两端的空白填充, 和一个显示更多*/
        return tags.size() + 3;
    }


    /**
     * Holds the tag image and name of one normal row; ButterKnife.bind fills both fields from the
     * item view.
     */
    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_tag_image)
        SimpleDraweeView ivTagImage;
        @BindView(R.id.tv_tag_name)
        TextView tvTagName;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds only the image whose click opens HotTagActivity.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_tag_more)
        ImageView ivTagMore;

        public MoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Spacer rows have no views to bind, so this holder only wraps the inflated layout.
     */
    static class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
