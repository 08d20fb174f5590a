/*
 * Backs a RecyclerView feed of statuses with one extra footer row after the last status. Each
 * status row shows the poster's avatar and nickname, a label chosen by tab type, an uncover count,
 * and a thumbnail whose badge depends on the face type. Tapping the avatar or thumbnail goes
 * through StatusNavigator to the personal page or the photo detail. getItemCount and
 * getItemViewType together place the footer at the last position. setFooterVisible only stores a
 * flag that bindFooter reads, so the footer row must be bound again before the change shows.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.view.BadgedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FindItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any value
     * other than TYPE_NORMAL gets a footer holder.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    private Activity activity;
    /**
     * Chooses the label text in bindItem: 2 and 1 each set a label, and other values leave it
     * unset.
     */
    private int tabType;
    private List<StatusEntity> statuses;
    private RequestManager glideManager;
    private boolean footerVisible = false;

    public FindItemAdapter(Activity activity, int tabType, List<StatusEntity> statuses,
                           RequestManager glideManager) {
        this.activity = activity;
        this.tabType = tabType;
        this.statuses = statuses;
        this.glideManager = glideManager;
    }

    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_find_item, parent, false);
            vh = new FindViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_foot_refresh, parent, false);
            vh =  new FooterViewHolder(view);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            bindItem(holder, position);
        } else {
            bindFooter(holder);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden footer takes no space at the end of the list.
     */
    private void bindFooter(RecyclerView.ViewHolder holder) {
        ((FooterViewHolder) holder).progressLayout.setVisibility(footerVisible ?
                View.VISIBLE : View.GONE);
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        FindViewHolder findHolder = (FindViewHolder) holder;
        final StatusEntity status = statuses.get(position);

        glideManager.load(status.getStatusUserAvatar() + ImageSuffixes.sizedWebpSuffix(54))
                .asBitmap()
                .dontAnimate()
                .into(findHolder.avatarView);

        findHolder.nickView.setText(status.getStatusUserNick());

        // Only tab types 2 and 1 write the label; for any other value the TextView keeps whatever
        // text it already had.
        if (tabType == 2) {
            findHolder.labelView.setText("今日热门");

        } else if (tabType == 1) {
            findHolder.labelView.setText("编辑推荐");
        }

        findHolder.uncoverCountView.setText(String.valueOf(status.getStatusUncoverCount()));

        glideManager.load(status.getStatusThumbnail() + ImageSuffixes.sizedWebpSuffix(375))
                .placeholder(R.drawable.img_loading_400)
                .error(R.drawable.img_loading_400)
                .into(findHolder.statusImageView);
        // Face type 2 shows the badge. The else branch is needed because holders are recycled and
        // would otherwise keep a badge from an earlier status.
        if(status.getStatusFaceType() == 2){
            findHolder.statusImageView.setBadgeVisible(true);
        }else{
            findHolder.statusImageView.setBadgeVisible(false);
        }

        // status is final, so each listener captures the entity bound at this position and opens
        // that user or photo when tapped.
        findHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.openPersonalPage(activity, status.getStatusUserId());
            }
        });
        findHolder.statusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.openPhotoDetail(activity, new StatusIdEntity(status.getStatusId(),
                        status.getStatusDataType()), null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // 列表内容最后一个为footer
        return statuses.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 statuses the count is 4, so position 3 is the footer and 0 to 2 are
        // statuses; with no statuses, position 0 is the footer alone.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_NORMAL;
    }

    static class FindViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        ImageView markView;
        TextView nickView;
        TextView labelView;
        TextView uncoverCountView;
        BadgedImageView statusImageView;

        public FindViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            markView = (ImageView) itemView.findViewById(R.id.iv_mark);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
            uncoverCountView = (TextView) itemView.findViewById(R.id.tv_uncover_count);
            statusImageView = (BadgedImageView) itemView.findViewById(R.id.iv_status);
        }
    }
}
