/*
 * Lists the statuses posted under a tag in a RecyclerView, followed by one footer row whose
 * progress area follows the showFooter flag. The item count is the status count plus one;
 * getItemViewType gives TYPE_MORE to the last position, which onCreateViewHolder inflates as the
 * footer and onBindViewHolder fills through bindFooter. Each status row loads an avatar and a
 * thumbnail through the caller's Glide RequestManager, shows nick and uncover count, adds a medal
 * label on the first three rows and opens the author's page or the photo detail on tap.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.model.TagStatusEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.view.BadgedImageView;

import java.util.List;

public class TagDetailRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_MORE = 2;
    private Activity activity;
    private List<TagStatusEntity> statuses;
    private RequestManager requestManager;
    /**
     * Read only in bindFooter, so a change shows once the footer row is rebound; starts hidden.
     */
    private boolean showFooter = false;

    public TagDetailRvAdapter(Activity activity, List<TagStatusEntity> statuses,
                              RequestManager requestManager) {
        this.activity = activity;
        this.statuses = statuses;
        this.requestManager = requestManager;
    }

    /**
     * Only stores the flag; the caller must notify the adapter about the last position for the
     * footer to redraw.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than TYPE_NORMAL gets the footer layout.
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_tag_detail, parent, false);
            holder = new NormalItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_foot_refresh, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is derived from the position as at creation, so the casts in the bind methods
        // match the holder's class.
        if (getItemViewType(position) == TYPE_NORMAL) {
            bindNormalItem(holder, position);
        } else {
            bindFooter(holder);
        }
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        // GONE rather than INVISIBLE, so a hidden footer takes no space at the end of the list.
        footerViewHolder.progressLayout.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }

    private void bindNormalItem(RecyclerView.ViewHolder holder, int position) {
        NormalItemViewHolder normalHolder = (NormalItemViewHolder) holder;
        // Statuses fill positions 0 to size - 1; the footer sits at position size.
        final TagStatusEntity statusEntity = statuses.get(position);
        // The avatar URL is the user avatar plus the suffix from sizedWebpSuffix(54); it is loaded
        // as a bitmap, fitted and then passed through CircleBitmapTransformation.
        requestManager
                .load(statusEntity.getStatusUserAvatar() + ImageSuffixes.sizedWebpSuffix(54))
                .asBitmap().fitCenter().transform(new BitmapTransformation[]{new CircleBitmapTransformation(activity)})
                .into(normalHolder.ivAvatar);
        // Listeners capture the final statusEntity, so a tap acts on the status bound here; every
        // rebind replaces them.
        normalHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.openPersonalPage(activity, statusEntity.getStatusUserId());
            }
        });
        normalHolder.tvNick.setText(statusEntity.getStatusUserNick());
        normalHolder.tvUncoverCount.setText(String.valueOf(statusEntity.getStatusUncoverCount()));
        // Positions 0, 1 and 2 get the gold, silver and copper label drawables; from position 3 on
        // the label is hidden, which also clears it on a recycled row.
        if (position <= 2) {
            normalHolder.ivLevelLabel.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    normalHolder.ivLevelLabel.setImageResource(R.drawable.label_tag_gold);
                    break;
                case 1:
                    normalHolder.ivLevelLabel.setImageResource(R.drawable.label_tag_silver);
                    break;
                case 2:
                    normalHolder.ivLevelLabel.setImageResource(R.drawable.label_tag_copper);
                    break;
            }
        } else {
            normalHolder.ivLevelLabel.setVisibility(View.GONE);
        }
        // The thumbnail uses the suffix from sizedWebpSuffix(375), with the same loading drawable
        // as placeholder and on error.
        requestManager
                .load(statusEntity.getStatusThumbnail() + ImageSuffixes.sizedWebpSuffix(375))
                .asBitmap().placeholder(R.drawable.img_loading_400)
                .error(R.drawable.img_loading_400)
                .into(normalHolder.ivStatus);
        // The badge shows only for face type 2 and is set both ways so a recycled row keeps no
        // stale badge.
        if (statusEntity.getStatusFaceType() == 2) {
            normalHolder.ivStatus.setBadgeVisible(true);
        } else {
            normalHolder.ivStatus.setBadgeVisible(false);
        }
        normalHolder.ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the status id is passed, wrapped in StatusIdEntity; the third argument is
                // null.
                StatusNavigator.openPhotoDetail(activity, new StatusIdEntity(statusEntity.getStatusId()), null);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With no statuses the count is 1 and position 0 is the footer.
        if (position == getItemCount() - 1) {
            return TYPE_MORE;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return statuses.size() + 1;
    }

    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.iv_mark)
        ImageView ivMark;
        @BindView(R.id.avatar_container)
        RelativeLayout avatarContainer;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.tv_uncover_count)
        TextView tvUncoverCount;
        @BindView(R.id.iv_level_label)
        ImageView ivLevelLabel;
        @BindView(R.id.iv_status)
        BadgedImageView ivStatus;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
