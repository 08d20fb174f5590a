/*
 * Lists material thumbnails in a RecyclerView, colouring each cell by its checked flag and
 * reporting taps with their position to an optional OnItemClickListener. Each bind shows a
 * progress bar, then loads the button image through Glide with the application context, and hides
 * the bar once the image is ready. setOnItemClickListener has to be called before binding, since
 * binds with a null listener attach no click handler.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calridex.facecover.R;
import com.calridex.facecover.data.model.MaterialEntity;

import java.util.List;

import me.zhanghai.android.materialprogressbar.IndeterminateProgressDrawable;

public class MaterialFaceAdapter extends RecyclerView.Adapter<MaterialFaceAdapter.FaceViewHolder> {

    private Context context;
    private List<MaterialEntity> materials;
    private OnItemClickListener itemClickListener;

    public MaterialFaceAdapter(Context context, List<MaterialEntity> materials) {
        this.context = context;
        this.materials = materials;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public FaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_face_item, parent,
                false);
        return new FaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FaceViewHolder holder, int position) {

        MaterialEntity material = materials.get(position);
        // Checked and unchecked items get different backgrounds. Both branches set a colour
        // because recycled item views keep their last one.
        if (material.isCheck()) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFED00"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#F7F9FA"));
        }

        holder.progressBar.setIndeterminateDrawable(new IndeterminateProgressDrawable(context));

        if (itemClickListener != null) {
            // The position is stored as a view tag and read back in onClick, so a click reports
            // the position from the most recent bind of this view.
            holder.itemView.setTag(R.id.face_item_view_tag, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag(R.id.face_item_view_tag);
                    itemClickListener.onItemClick(v, position);
                }
            });
        }

        // Shown before each load because a recycled holder may have hidden the bar for its
        // previous image.
        holder.progressBar.setVisibility(View.VISIBLE);

        // 缩略图加载完成后隐藏进度条
        com.bumptech.glide.Glide.with(context.getApplicationContext())
                .load(material.getBtnUrl())
                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model,
                                     com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                     boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                     com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                     boolean isFromMemoryCache, boolean isFirstResource) {
                        // Hides the bar once the image is ready, whether or not it came from the
                        // memory cache; returning false lets Glide still set the drawable on
                        // thumbView.
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.thumbView);
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    static class FaceViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;
        ProgressBar progressBar;
        ImageView downIconView;

        public FaceViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_face_thumb);
            progressBar = (ProgressBar) itemView.findViewById(R.id.thumb_progress_bar);
            downIconView = (ImageView) itemView.findViewById(R.id.iv_down_icon);
        }
    }
}
