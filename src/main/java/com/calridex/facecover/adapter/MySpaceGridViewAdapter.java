/*
 * Shows a grid of MySpaceEntity.StatusesEntity images, loaded by Glide from getPresent() with
 * pic_default as placeholder and error image. Statuses with face type 2 get a GIFWatermark
 * transformation with argument 8; all others load unchanged. Cells are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.MySpaceEntity;
import com.calridex.facecover.util.GIFWatermark;

import java.util.List;

public class MySpaceGridViewAdapter extends BaseAdapter {
    private List<MySpaceEntity.StatusesEntity> statuses;
    private Activity activity;

    /**
     * Keeps the caller's list reference. getCount and getView read it on every call, so the caller
     * must notify after changing it.
     */
    public MySpaceGridViewAdapter(Activity activity, List<MySpaceEntity.StatusesEntity> statuses) {
        this.activity = activity;
        this.statuses = statuses;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Object getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with false applies the grid's layout params, while leaving attachment
            // to the AdapterView.
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_my_space_gridview, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_grid_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The branch is chosen on every bind. A recycled cell that held a face type 2 item
        // therefore loses the watermark when reused for another type.
        if (statuses.get(position).getFaceType() == 2) {
            Glide.with(activity)
                    .load(statuses.get(position).getPresent())
                    .bitmapTransform(new Transformation[] {
                            new GIFWatermark(activity, 8)
                    })
                    .placeholder(R.drawable.pic_default).error(R.drawable.pic_default)
                    .into(viewHolder.imageView);
        } else {
            Glide.with(activity)
                    .load(statuses.get(position).getPresent())
                    .placeholder(R.drawable.pic_default).error(R.drawable.pic_default)
                    .into(viewHolder.imageView);

        }

        return convertView;
    }

    /**
     * Caches the cell's single image view so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView imageView;
    }
}
