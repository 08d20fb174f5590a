/*
 * Lays out a user's status thumbnails between a leading spacer and a trailing more button and
 * spacer. getItemCount adds three slots to the list, getItemViewType assigns them by position, and
 * onBindViewHolder binds only thumbnails and the more button, since spacers need no data. Tapping
 * a thumbnail opens its status detail with the whole list and the tapped index in a bundle. The
 * more button reports taps to an optional OnImageMoreClickListener and is visible only when
 * showMore is set.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.util.DimenUtils;
import com.calridex.facecover.common.glide.RoundedCornersTransformation;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.model.UserStatusEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.ui.StatusNavigator;

import java.util.ArrayList;
import java.util.List;

public class PersonalThumbnailRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_MORE = 2;
    public static final int TYPE_SPACE=3;

    /**
     * False by default, so the more button stays hidden until the caller enables it and rebinds
     * that slot.
     */
    private boolean showMore = false;
    private OnImageMoreClickListener listener;
    private Activity activity;
    private List<UserStatusEntity> items;
    private RequestManager glide;

    public PersonalThumbnailRvAdapter(Activity activity,List<UserStatusEntity> items,RequestManager glide){
        this.activity = activity;
        this.items = items;
        this.glide = glide;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setListener(OnImageMoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_NORMAL) {
            View v = LayoutInflater.from(activity).inflate(R.layout.adapter_personal_thumbnail, parent, false);
            viewHolder = new NormalItemViewHolder(v);
        }
        else if (viewType == TYPE_MORE) {
            View v = LayoutInflater.from(activity).inflate(R.layout.view_personal_image_more, parent, false);
            viewHolder = new MoreViewHolder(v);
        }
        else if (viewType == TYPE_SPACE) {
            View v=LayoutInflater.from(activity).inflate(R.layout.view_space_w4dp,parent,false);
            viewHolder=new SpaceViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer positions fall through both checks and bind nothing.
        if (getItemViewType(position) == TYPE_NORMAL) {
            bindItem(holder, position);
        } else if (getItemViewType(position) == TYPE_MORE) {
            bindMoreView(holder);
        }
    }

    private void bindMoreView(RecyclerView.ViewHolder holder) {
        MoreViewHolder moreHolder = (MoreViewHolder) holder;
        // Only the container's visibility follows showMore; the click listener is attached either
        // way.
        moreHolder.imageMoreContainer.setVisibility(showMore ? View.VISIBLE : View.GONE);
        moreHolder.ivImageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener has been set.
                if (listener != null) {
                    listener.onImageMoreClick(v);
                }
            }
        });
    }

    private  void bindItem(RecyclerView.ViewHolder holder, int position) {
        NormalItemViewHolder thumbHolder = (NormalItemViewHolder) holder;
        // position 0 is the leading spacer
        final int index=position-1;
        // Adapter position p maps to list index p-1, so position 1 shows item 0; the same index
        // goes into the bundle below.
        final UserStatusEntity status = items.get(position-1);
        // The URL is the thumbnail address with the suffix ImageSuffixes builds for 375 appended,
        // then center-cropped with 4dp rounded corners.
        glide.load(status.getStatusThumbnail()+ ImageSuffixes.sizedWebpSuffix(375)).centerCrop()
                .bitmapTransform(new RoundedCornersTransformation(activity, DimenUtils.dpToPx(4)))
                .error(R.drawable.img_loading_400)
                .into(thumbHolder.ivPhoto);
        thumbHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every status in the list is wrapped in list order, so the position entry indexes
                // into status_list and points at the tapped one.
                ArrayList<StatusIdEntity > wrappers=new ArrayList<StatusIdEntity>();
                for(UserStatusEntity statusEntity:items){
                    wrappers.add(new StatusIdEntity(statusEntity.getStatusId(),statusEntity.getStatusDataType()));
                }
                Bundle bundle=new Bundle();
                bundle.putParcelableArrayList("status_list",wrappers);
                bundle.putInt("position",index);
                StatusNavigator.openPhotoDetail(activity,new StatusIdEntity(status.getStatusId(),status.getStatusDataType()),bundle);
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // With n items the layout is: 0 spacer, 1 to n thumbnails, n+1 more, n+2 spacer. For
        // example, 2 items give a count of 5, with the more button at 3 and spacers at 0 and 4.
        // With no items, the count of 3 puts the more button at 1.
        if (position == 0||position==getItemCount()-1) {
            return TYPE_SPACE;
        } else if (position == getItemCount() - 2) {
            return TYPE_MORE;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return items.size() + 3;
    }

    static class NormalItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_personal_photo)
        ImageView ivPhoto;


        public NormalItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class MoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_more_container)
        RelativeLayout imageMoreContainer;
        @BindView(R.id.iv_image_more)
        ImageView ivImageMore;
        public MoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the spacer view without binding any fields.
     */
    static class SpaceViewHolder extends RecyclerView.ViewHolder{
        public SpaceViewHolder(View itemView){
            super(itemView);
        }
    }

    /**
     * Set through setListener and called with the tapped more image.
     */
    public interface OnImageMoreClickListener {
        void onImageMoreClick(View v);
    }

}
