/*
 * Shows LauncherEntity items as a grid of cover images. Each cell has an overlay icon, visible
 * only when the item's cover status is 3 or 5. Glide loads the cover from getImageCover() with a
 * size suffix from Tools, and rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

public class GridByTagAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<LauncherEntity> launchers;
    private ImageLoader imageLoader;
    private ViewHolder holder;
    /**
     * Keeps the caller's list reference. Changes to that list reach the grid only after the caller
     * notifies the adapter.
     */
    public GridByTagAdapter(Activity activity, ArrayList<LauncherEntity> launchers,
                            RequestQueue requestQueue) {
        this.activity = activity;
        this.launchers = launchers;
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
    }

    @Override
    public int getCount() {
        return launchers.size();
    }

    @Override
    public Object getItem(int position) {
        return launchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_grid_by_tag, null);
            holder = new ViewHolder();
            holder.statusImage = (ImageView) convertView
                    .findViewById(R.id.ivStatusByTag);
            holder.uncoverImage = (ImageView) convertView
                    .findViewById(R.id.ivUncoverByTag);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled view that has no stored holder gets a freshly inflated row. This way the code
        // below never dereferences a null holder.
        if(holder ==null){
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_grid_by_tag, null);
            holder = new ViewHolder();
            holder.statusImage = (ImageView) convertView
                    .findViewById(R.id.ivStatusByTag);
            holder.uncoverImage = (ImageView) convertView
                    .findViewById(R.id.ivUncoverByTag);
            convertView.setTag(holder);
        }

        holder.statusImage.setTag(position);
        Glide
            .with(activity)
            .load(launchers.get(position).getImageCover() + Tools.get7NImageSuffix(250))
            .placeholder(R.drawable.pic_default).error(R.drawable.pic_default).fitCenter()
            .crossFade().into(holder.statusImage);

        // Statuses 3 and 5 show the overlay, and any other value hides it. This also clears the
        // overlay left on a recycled cell.
        if (launchers.get(position).getCoverStatus() ==
                5 || launchers.get(position).getCoverStatus() ==
                3) {
            holder.uncoverImage.setVisibility(View.VISIBLE);
        }else{
            holder.uncoverImage.setVisibility(View.GONE);
        }

        return convertView;
    }
    private class ViewHolder {
        public ImageView statusImage;
        public ImageView uncoverImage;

    }
}
