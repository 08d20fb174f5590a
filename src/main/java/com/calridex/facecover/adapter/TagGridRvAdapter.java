/*
 * Shows launcher cover images in a grid with one footer cell after them, whose loading spinner
 * follows the loadingVisible flag. Each cover loads a 250-size image, adds a GIF watermark when
 * its face type is 2, and shows a status icon when its cover status is 3 or 5. Tapping a cover
 * opens DetailAndCommentActivity with the whole list and the tapped position.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.DetailAndCommentActivity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.util.GIFWatermark;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

public class TagGridRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_FOOTER = 1;

    private Activity activity;
    private ArrayList<LauncherEntity> launchers;

    private boolean loadingVisible = false;

    /**
     * Only stores the flag. The footer reflects it on its next bind, so the caller has to notify
     * the adapter of a change at the last position for it to show.
     */
    public void setLoadingVisible(boolean loadingVisible) {
        this.loadingVisible = loadingVisible;
    }

    public TagGridRvAdapter(Activity activity, ArrayList<LauncherEntity> launchers) {
        this.activity = activity;
        this.launchers = launchers;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_ITEM) {
            View root = LayoutInflater.from(activity).inflate(R.layout.adapter_tag_grid, parent, false);
            holder = new ItemViewHolder(root);
        } else { // footer view
            View root = LayoutInflater.from(activity).inflate(R.layout.foot_refresh, parent, false);
            holder = new LoadingMoreViewHolder(root);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            bindItem(holder, position);
        }else {
            bindFooter(holder);
        }
    }

    @Override
    public int getItemCount() {
        // The extra cell is the footer. Ten launchers give 11 cells with the footer at position
        // 10, and an empty list shows only the footer.
        return launchers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, so every earlier position indexes straight into
        // launchers.
        if(position == getItemCount()-1){
            return VIEW_TYPE_FOOTER;
        }else {
            return VIEW_TYPE_ITEM;
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position){
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final LauncherEntity launcher = launchers.get(position);
        // The click handler reads this tag back as the index it sends to the detail screen.
        viewHolder.photoImage.setTag(position);
        // A face type of 2 gets the GIFWatermark transform on top of the cover, and any other
        // value loads the plain cover.
        if (launcher.getFaceType() == 2) {
            //gif图片
            Glide.with(activity)
                    .load(launcher.getImageCover() + Tools.get7NImageSuffix(250))
                    .bitmapTransform(new Transformation[]{new GIFWatermark(activity, 8)})
                    .placeholder(R.drawable.pic_default)
                    .error(R.drawable.pic_default)
                    .into(viewHolder.photoImage);
        }else {
            Glide.with(activity)
                    .load(launcher.getImageCover() + Tools.get7NImageSuffix(250))
                    .placeholder(R.drawable.pic_default)
                    .error(R.drawable.pic_default)
                    .into(viewHolder.photoImage);
        }
        viewHolder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                Bundle bundle = new Bundle();
                // The whole list goes along with the tapped index. Both photoID and statusID carry
                // this launcher's id.
                bundle.putSerializable("launcherEntities", launchers);
                activity.startActivity(new Intent().
                        setClass(activity, DetailAndCommentActivity.class)
                        .putExtras(bundle)
                        .putExtra("photoID", launcher.getID())
                        .putExtra("position", index)
                        .putExtra("statusID", launcher.getID())
                        .putExtra("from", 6));
            }
        });

        // A cover status of 3 or 5 shows the status icon, and any other value hides it. It is set
        // on every bind so recycled cells reset it.
        if (launcher.getCoverStatus() != 3 && launcher.getCoverStatus() != 5) {
            viewHolder.statusImage.setVisibility(View.GONE);
        } else {
            viewHolder.statusImage.setVisibility(View.VISIBLE);
        }
    }
    class LoadingMoreViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout progressLayout;
        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.progress_layout);
        }
    }
    class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView photoImage;
        ImageView statusImage;
        public ItemViewHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView) itemView.findViewById(R.id.iv_tag_photo);
            statusImage = (ImageView) itemView.findViewById(R.id.iv_tag_photo_status);
        }
    }
    private void bindFooter(RecyclerView.ViewHolder holder) {
        LoadingMoreViewHolder viewHolder = (LoadingMoreViewHolder) holder;
         // Read at bind time, so the spinner only changes when the footer cell is bound again.
         viewHolder.progressLayout.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
    }
}
