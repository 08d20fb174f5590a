/*
 * Backs a RecyclerView grid of a user's statuses followed by one footer row for the loading
 * indicator. getItemViewType marks only the last position as the footer, onCreateViewHolder
 * inflates a photo cell or the footer from that type, and onBindViewHolder fills the cell or
 * toggles the footer. Tapping a photo hands StatusNavigator the tapped status together with the
 * ids and data types of the whole list, the row's position and the nick set through setUserNick.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.model.UserStatusEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.view.BadgedImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonalImageRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int NORMAL_TYPE = 1;
    public static final int FOOTER_TYPE = 2;

    private Activity activity;
    private List<UserStatusEntity> statuses;
    private RequestManager requestManager;
    private String userNick;
    /**
     * Read only when the footer row is bound; setFooterVisible only stores it, so the caller must
     * get that row rebound for a change to show.
     */
    private boolean footerVisible = false;

    public PersonalImageRvAdapter(Activity activity, List<UserStatusEntity> statuses, RequestManager requestManager) {
        this.activity = activity;
        this.statuses = statuses;
        this.requestManager = requestManager;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == NORMAL_TYPE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_personal_image, parent, false);
            holder = new NormalItemViewHolder(view);
        } else {
            // Every type other than NORMAL_TYPE gets the footer layout.
            View view = LayoutInflater.from(activity).inflate(R.layout.view_foot_refresh, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == NORMAL_TYPE) {
            bindItem(holder, position);
        } else {
            bindFooter(holder);
        }
    }

    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        footerViewHolder.progressLayout.setVisibility(footerVisible ? View.VISIBLE : View.GONE);
    }

    private void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final NormalItemViewHolder itemHolder = (NormalItemViewHolder) holder;
        // position comes straight from the bind call and is captured by the click listener, so the
        // bundle carries the index the row had when it was last bound.
        final UserStatusEntity status = statuses.get(position);
        requestManager
                .load(status.getStatusThumbnail() + ImageSuffixes.sizedWebpSuffix(375))
                .centerCrop()
                .error(R.drawable.img_loading_400)
                .into(itemHolder.ivPhoto);
        // The photo badge shows only for data type 1 with face type 2, and the video badge only
        // for data type 2, so a cell never shows both. Both are set on every bind so that recycled
        // cells keep no old badge.
        itemHolder.ivPhoto.setBadgeVisible(status.getStatusDataType() == 1 && status.getStatusFaceType() == 2);
        itemHolder.videoBadge.setVisibility(status.getStatusDataType() == 2 ? View.VISIBLE : View.GONE);
        itemHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id list is rebuilt from the current statuses on each tap, so it includes
                // items appended after this row was bound.
                ArrayList<StatusIdEntity> entities = new ArrayList<StatusIdEntity>();
                for (UserStatusEntity entity : statuses) {
                    entities.add(new StatusIdEntity(entity.getStatusId(), entity.getStatusDataType()));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("status_list", entities);
                bundle.putInt("position", position);
                // userNick is read at tap time, so it is null unless setUserNick has been called
                // before the tap.
                bundle.putString("user_nick", userNick);
                StatusNavigator.openPhotoDetail(activity, new StatusIdEntity(status.getStatusId(), status.getStatusDataType()), bundle);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With n statuses the count is n + 1. For 3 statuses, positions 0 to 2 are photos and
        // position 3 is the footer; an empty list yields just the footer.
        if (position == getItemCount() - 1) {
            return FOOTER_TYPE;
        }
        return NORMAL_TYPE;
    }

    // 末尾多出一项用于底部加载提示
    @Override
    public int getItemCount() {
        return statuses.size() + 1;
    }

    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_personal_photo)
        BadgedImageView ivPhoto;
        @BindView(R.id.iv_video_badge)
        ImageView videoBadge;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
