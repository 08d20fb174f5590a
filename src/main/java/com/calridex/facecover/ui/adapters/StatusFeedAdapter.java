/*
 * Shows a feed of statuses between a header row and a loading footer row. Positions run as header
 * at 0, statuses at 1..N and footer at N+1, and bindStatus subtracts one to reach the status. The
 * footer's progress indicator follows footerVisible when the footer is next bound. Avatar and
 * cover clicks pass a login check before opening a user page or the status detail pager with the
 * whole feed.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.util.DialogUtils;
import com.calridex.facecover.view.BadgedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StatusFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type ids, which getItemViewType derives from the position alone.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_FOOTER = 3;

    private Activity        activity;
    private List<StatusEntity> statuses;
    private LayoutInflater inflater;
    private RequestManager requestManager;

    /**
     * Vertical container that holds every view passed to addHeaderView and is used as the single
     * header row.
     */
    private LinearLayout headerContainer;
    private boolean      footerVisible;

    /**
     * Only stores the flag. The footer reflects it the next time bindFooter runs, so the footer
     * position must be notified for an immediate change.
     */
    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }

    public StatusFeedAdapter(Activity activity, List<StatusEntity> statuses, RequestManager requestManager) {
        super();
        this.activity = activity;
        this.requestManager = requestManager;
        headerContainer = new LinearLayout(activity);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(activity);
        this.statuses = statuses;
    }

    public void addHeaderView(View view) {
        headerContainer.addView(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                View view = inflater.inflate(R.layout.adapter_find_item, parent, false);
                holder = new StatusViewHolder(view);
                break;
            case TYPE_HEADER:
                // The same container is reused as the header view, which relies on there being
                // only one header row.
                holder = new HeaderViewHolder(headerContainer);
                break;
            case TYPE_FOOTER:
                View footerView = inflater.inflate(R.layout.view_foot_refresh, parent, false);
                holder = new FootViewHolder(footerView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                bindStatus(holder, position);
                break;
            case TYPE_HEADER:
                break;
            case TYPE_FOOTER:
                bindFooter(holder);
                break;
        }
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        FootViewHolder footViewHolder = (FootViewHolder) holder;
        // Uses GONE rather than INVISIBLE, so the hidden progress layout takes no space.
        footViewHolder.progressLayout.setVisibility(footerVisible ? View.VISIBLE : View.GONE);
    }

    private void bindStatus(RecyclerView.ViewHolder holder, int position) {
        StatusViewHolder statusViewHolder = (StatusViewHolder) holder;
        // position 0 is the header
        final int index = position - 1;
        // For example, position 1 binds statuses.get(0), and with 10 statuses the last item row,
        // position 10, binds statuses.get(9).
        final StatusEntity status = statuses.get(index);
        // The avatar URL gets a size suffix of 54 and is loaded as a bitmap without a fade
        // animation.
        requestManager.load(status.getStatusUserAvatar() + ImageSuffixes.sizedWebpSuffix(54))
                .asBitmap().dontAnimate().into(statusViewHolder.avatar);
        statusViewHolder.nick.setText(status.getStatusUserNick());
        statusViewHolder.label.setText("编辑推荐");
        statusViewHolder.uncoverCount.setText(String.valueOf(status.getStatusUncoverCount()));

        requestManager.load(status.getStatusThumbnail() + ImageSuffixes.sizedWebpSuffix(375))
                .placeholder(R.drawable.img_loading_400).error(R.drawable.img_loading_400)
                .into(statusViewHolder.cover);

        // The cover badge shows only when the data type is 1 and the face type is 2. The separate
        // video badge shows for data type 2.
        statusViewHolder.cover.setBadgeVisible(status.getStatusDataType() == 1 && status.getStatusFaceType() == 2);
        statusViewHolder.videoBadge.setVisibility(status.getStatusDataType() == 2 ? View.VISIBLE : View.GONE);

        // Navigates only when DialogUtils.requireLogin returns true.
        statusViewHolder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DialogUtils.requireLogin(activity)) {
                    // Reads the status again at click time through the index captured at bind.
                    StatusEntity statusEntity = statuses.get(index);
                    StatusNavigator.openPersonalPage(activity, statusEntity.getStatusUserId());
                }
            }
        });

        statusViewHolder.cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DialogUtils.requireLogin(activity)) {
                    // Builds an id and data-type entry for every status in the feed, so the detail
                    // pager can page through the whole feed starting at index.
                    ArrayList<StatusIdEntity> statusIds = new ArrayList<StatusIdEntity>();
                    for (StatusEntity status : statuses) {
                        statusIds.add(
                                new StatusIdEntity(status.getStatusId(), status.getStatusDataType()));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("status_list", statusIds);
                    bundle.putInt("position", index);
                    // After the loop, status again refers to the status captured at bind, so the
                    // nick and the opened id belong to the tapped item.
                    bundle.putString("user_nick", status.getStatusUserNick());
                    StatusNavigator.openPhotoDetail(activity,
                            new StatusIdEntity(status.getStatusId(), status.getStatusDataType()),
                            bundle);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Adds two rows for the header and footer, so an empty list still has 2 rows.
        return statuses.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With N statuses, position 0 is the header and position N+1 is the footer. When N is 0,
        // they are positions 0 and 1.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    static class StatusViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        ImageView      mark;
        TextView       nick;
        TextView       label;
        TextView       uncoverCount;
        BadgedImageView cover;
        ImageView      videoBadge;

        public StatusViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            mark = (ImageView) itemView.findViewById(R.id.iv_mark);
            nick = (TextView) itemView.findViewById(R.id.tv_nick);
            label = (TextView) itemView.findViewById(R.id.tv_label);
            uncoverCount = (TextView) itemView.findViewById(R.id.tv_uncover_count);
            cover = (BadgedImageView) itemView.findViewById(R.id.iv_status);
            videoBadge = (ImageView) itemView.findViewById(R.id.iv_video_badge);
        }
    }

}
