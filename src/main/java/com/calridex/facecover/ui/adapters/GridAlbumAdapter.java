/*
 * Shows a grid in which the first cell is a fixed camera image and each later cell is one media
 * item loaded from its uri. Adapter position 0 is the camera cell, and position p shows the item
 * at p minus one, so the count is one more than the list size. A listener set through
 * setOnItemClickListener receives the clicked view and its adapter position, including 0 for the
 * camera cell.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.ui.publish.album.MediaStoreData;
import com.calridex.facecover.util.DisplayUtils;

import java.util.List;

public class GridAlbumAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MediaStoreData> items;
    private OnItemClickListener itemClickListener;
    private RequestManager glide;

    public GridAlbumAdapter(Context context, List<MediaStoreData> items, RequestManager glide) {
        this.context = context;
        this.items = items;
        this.glide = glide;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo)
        public ImageView ivPhoto;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_grid_album,parent,false);
        return new ViewHolder(view);
    }

    /**
     * The click listener is attached only if one was set before this bind; rows bound earlier get
     * no listener until they are bound again.
     */
    public void bindItemViewHolder(ViewHolder holder, int position) {
        DisplayUtils.logEvent(118);
        if (itemClickListener != null) {
            // The tag stores the adapter position, not the items index, so a listener must
            // subtract one to reach the matching entry in items.
            holder.ivPhoto.setTag(position);
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    itemClickListener.onItemClick(v,index);
                }
            });
        }
        // Position 0 is the camera cell and has no entry in items.
        if (position == 0) {
            //拍照
            glide.load(R.drawable.img_camera)
                    .centerCrop()
                    .into(holder.ivPhoto);
        } else {
            //图片
            MediaStoreData data = items.get(position - 1);
            glide.load(data.uri).centerCrop().into(holder.ivPhoto);
            // The transition name comes from the adapter position; for example, position 3 gives
            // "3_image".
            ViewCompat.setTransitionName(holder.ivPhoto,String.valueOf(position) + "_image");
        }
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra cell for the camera, so an empty items list still yields one cell.
        return items.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }
}
