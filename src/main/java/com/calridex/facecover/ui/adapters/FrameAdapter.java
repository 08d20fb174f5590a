/*
 * Lays out one image per frame path, built in code with a fixed width and the strip's full height.
 * Each bind loads the path as a local File through the supplied Glide RequestManager. Taps go to
 * the optional OnFrameClickListener together with the item's current adapter position.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Horizontal strip of video frame thumbnails, one 60 dp wide item per frame file.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    private final Activity activity;
    private final ArrayList<String> framePaths;
    private final RequestManager glide;
    private final int frameWidth;
    private OnFrameClickListener onFrameClickListener;

    public FrameAdapter(Activity activity, ArrayList<String> framePaths, RequestManager glide) {
        this.activity = activity;
        this.framePaths = framePaths;
        this.glide = glide;
        // The width is converted to pixels once and shared by every item.
        this.frameWidth = DensityUtil.dpToPx(activity, 60.0F);
    }

    public void setOnFrameClickListener(OnFrameClickListener listener) {
        this.onFrameClickListener = listener;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // MATCH_PARENT height makes each thumbnail as tall as the strip.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(frameWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FrameViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final FrameViewHolder holder, int position) {
        glide.load(new File(framePaths.get(position))).centerCrop().into(holder.frame);
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener set means taps are ignored.
                if (onFrameClickListener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays right after items move. It can be RecyclerView.NO_POSITION (-1) while
                    // a removal is still waiting for layout.
                    onFrameClickListener.onFrameClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return framePaths.size();
    }

    static class FrameViewHolder extends RecyclerView.ViewHolder {

        final ImageView frame;

        FrameViewHolder(ImageView frame) {
            super(frame);
            this.frame = frame;
        }
    }
}
