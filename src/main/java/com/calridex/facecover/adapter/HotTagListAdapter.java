/*
 * Lists TagHotEntity items as rows with a name and an icon, reusing each row's views through a
 * holder stored as its tag. The icon is loaded from getImage() with an 80 size suffix, and the
 * search_tag drawable shows while loading or on error.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.TagHotEntity;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

public class HotTagListAdapter extends BaseAdapter {
    private ArrayList<TagHotEntity> tags;
    private Activity activity;
    private ViewHolder holder;

    /**
     * Keeps the caller's list reference. getCount and getView read it live on every call.
     */
    public HotTagListAdapter(Activity activity, ArrayList<TagHotEntity> tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater()
                    .inflate(R.layout.listview_searchtag, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.st_tv);
            holder.imageView = (ImageView) convertView.findViewById(R.id.st_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < tags.size()) {
            holder.nameText.setText(tags.get(position).getName());
        }

        // Each bind starts a new load into the recycled image view. Glide replaces any earlier
        // request on that view, so an older row's icon does not land here.
        Glide
            .with(activity)
            .load(tags.get(position).getImage() + Tools.get7NImageSuffix(80))
            .fitCenter().placeholder(R.drawable.search_tag).error(R.drawable.search_tag)
            .into(holder.imageView);

        return convertView;
    }

    private class ViewHolder {
        public TextView nameText;
        public ImageView imageView;

    }
}
