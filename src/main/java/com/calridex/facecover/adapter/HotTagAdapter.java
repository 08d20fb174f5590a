/*
 * Shows HotTagsEntity items in a grid. Each cell shows the tag name between # marks, a formatted
 * use count and an image. The image is loaded with Glide when the entity has a non-empty URL;
 * otherwise the cell shows the loading drawable. Rows are recycled through a holder stored as the
 * view's tag.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.HotTagsEntity;
import com.calridex.facecover.util.Tools;

import java.util.List;

public class HotTagAdapter extends BaseAdapter {
    private List<HotTagsEntity> tags;
    private Activity activity;
    private ViewHolder holder;

    /**
     * Keeps the caller's list reference without copying it.
     */
    public HotTagAdapter(Activity activity, List<HotTagsEntity> tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public int getCount() {

        return tags.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position boxed as an Integer, not the entity. Callers that want the entity
        // must index the tag list themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.gridview_hottag, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HotTagsEntity entity = tags.get(position);
        String name = entity.getName();
        System.out.println("name = " + name);
        // String concatenation wraps the name, so food becomes #food# and a null name becomes
        // #null#.
        holder.tagName.setText("#" + name + "#");
        int count = entity.getUse_count();
        System.out.println("count = " + count);
        // The raw use count is passed as the format argument of hot_tag_pic_count.
        holder.countText.setText(activity.getString(R.string.hot_tag_pic_count,
                count));

        String url = entity.getImage();
        System.out.println("url = " + url);
        // For a null or empty URL no load is started; any pending load is cleared and the
        // error drawable is shown instead.
        if (url != null && !url.isEmpty()) {
            Glide.with(activity).load(url + Tools.get7NImageSuffix(375)).fitCenter().crossFade()
                    .placeholder(R.drawable.loading).error(R.drawable.loading).into(holder.image);
        } else {
            // Without this, a request started for this view's previous row could finish later and
            // overwrite the drawable set next.
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.loading);
        }

        return convertView;
    }

    /**
     * Looks up the three child views once per inflated row, so recycled rows skip findViewById.
     */
    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.countText = (TextView) view.findViewById(R.id.htg_count);
        holder.image = (ImageView) view.findViewById(R.id.htg_iv);
        holder.tagName = (TextView) view.findViewById(R.id.htg_tag);
        return holder;
    }

    private class ViewHolder {
        public TextView tagName;
        public TextView countText;
        public ImageView image;
    }
}
