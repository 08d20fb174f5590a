/*
 * Backs a RecyclerView of videos followed by one footer row. Each video row shows the thumbnail, a
 * circular avatar, the uncover count and the time left until the video's delete time, and tapping
 * the thumbnail opens VideoDetailActivity with the status id. getItemCount adds one to the list
 * size and getItemViewType marks that last position as the footer. setFooterVisible stores a flag
 * that bindFooter applies only when the footer is next bound.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.model.VideoEntity;
import com.calridex.facecover.ui.activities.VideoDetailActivity;

import java.util.List;

public class VideoFeedRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    private Activity activity;
    private List<VideoEntity> videos;
    private RequestManager glideManager;
    private boolean footerVisible = false;

    public VideoFeedRvAdapter(Activity activity, List<VideoEntity> videos,
                              RequestManager glideManager) {
        this.activity = activity;
        this.videos = videos;
        this.glideManager = glideManager;
    }

    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_video_feed,
                    parent, false);
            viewHolder = new NormalItemViewHolder(view);

        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_foot_refresh,
                    parent, false);
            viewHolder = new FooterViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            bindNormalItem(holder, position);

        } else {
            bindFooter(holder);
        }
    }

    private void bindNormalItem(RecyclerView.ViewHolder holder, int position) {
        NormalItemViewHolder itemVH = (NormalItemViewHolder) holder;
        final VideoEntity video = videos.get(position);

        glideManager.load(video.getStatusThumbnail())
                .error(R.drawable.img_loading_400)
                .into(itemVH.ivVideoThumb);

        itemVH.ivVideoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, VideoDetailActivity.class)
                        .putExtra("status_id", video.getStatusId()));
            }
        });

        // CircleBitmapTransformation crops the avatar to a circle, and a failed load falls back to
        // the default avatar drawable.
        glideManager.load(video.getStatusUserAvatar())
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleBitmapTransformation(activity)})
                .error(R.drawable.default_avatar)
                .into(itemVH.ivAvatar);

        itemVH.tvUncoverCount.setText(activity.getString(R.string.text_video_uncover_count, video.getStatusUncoverCount()));

        // diff is the milliseconds from now until getStatusDeleteAt, so the delete time is
        // compared as epoch milliseconds.
        long diff = video.getStatusDeleteAt() - System.currentTimeMillis();
        // minute is the minutes left over after whole hours, and hour is total hours, not capped
        // at 24. Example: a diff of 5,400,000 gives hour 1 and minute 30; 93,600,000 gives hour 26
        // and minute 0.
        long minute = diff / (1000 * 60) % 60;
        long hour = diff / (1000 * 60 * 60);
        // The two counts are joined with hour and minute unit text, and the result fills the
        // text_video_dismiss_time format.
        String dismiss = hour + "小时" + minute + "分钟";
        itemVH.tvDismissTime.setText(activity.getString(R.string.text_video_dismiss_time, dismiss));
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerVH = (FooterViewHolder) holder;
        // GONE removes the footer's space while it is hidden.
        footerVH.progressLayout.setVisibility(footerVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 4 videos give a count of 5, so position 4 is the footer; an empty list yields
        // only the footer at position 0.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // 列表内容最后一个为footer
        return videos.size() + 1;
    }

    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bottom_container)
        RelativeLayout bottomCotainer;
        @BindView(R.id.iv_video_thumb)
        ImageView ivVideoThumb;
        @BindView(R.id.btn_play)
        ImageView btnPlay;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_uncover_count)
        TextView tvUncoverCount;
        @BindView(R.id.tv_dismiss_time)
        TextView tvDismissTime;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through the matching binder class, so
            // all six fields are set once the constructor returns.
            ButterKnife.bind(this, itemView);
        }
    }
}
