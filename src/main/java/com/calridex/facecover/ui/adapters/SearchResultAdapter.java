/*
 * Shows a mixed list of search items as two kinds of row, picked per position by isResult.
 * Non-result rows are cast to SearchMoreEntity and show a "more" label chosen by the entity's
 * type. Result rows are cast to SearchDetailEntity and show its text, plus an image loaded through
 * the shared Glide RequestManager. getView inflates a row only when no recycled view is given, and
 * caches its child views in a holder kept as the view's tag. The constructor stores the caller's
 * list itself, so later changes to that list appear after a data-set-changed notification.
 */
package com.calridex.facecover.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.model.SearchDetailEntity;
import com.calridex.facecover.data.model.SearchItem;
import com.calridex.facecover.data.model.SearchMoreEntity;
import com.calridex.facecover.data.remote.ImageSuffixes;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Activity activity;
    private List<SearchItem> items;
    private RequestManager glide;
    public SearchResultAdapter(Activity activity , List<SearchItem> items , RequestManager glide){
        this.activity =activity;
        this.items = items;
        this.glide = glide;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSearchItem(position);
    }

    public SearchItem getSearchItem(int pos){
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1. ListView keeps a separate
        // pool of recycled views for each type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        SearchItem entity = items.get(position);
        // getView casts by this value, so isResult must agree with the item's class: false only
        // for SearchMoreEntity, true only for SearchDetailEntity.
        return !entity.isResult() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            MoreViewHolder holder;
            // ListView passes only a recycled view of the same type, so the tag is always the
            // holder class that matches this branch.
            if (convertView == null){
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_search_result_more , parent , false);
                holder = new MoreViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.tv_more_text);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.more_container);
                convertView.setTag(holder);
            }else {
                holder = (MoreViewHolder) convertView.getTag();
            }
            SearchMoreEntity entity = (SearchMoreEntity) items.get(position);
            // Types 1, 2 and 3 pick the photo, user or tag label. Any other type sets no text.
            switch (entity.getType()){
                case 1:
                    holder.text.setText(activity.getString(R.string.text_more_photo));
                    break;
                case 2:
                    holder.text.setText(activity.getString(R.string.text_more_user));
                    break;
                case 3:
                    holder.text.setText(activity.getString(R.string.text_more_tag));
                    break;
            }
        } else if (getItemViewType(position) == 1) {
            ResultViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_search_result_item , parent , false);
                holder = new ResultViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.tv_search_text);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_search_img);
                convertView.setTag(holder);
            }else {
                holder = (ResultViewHolder) convertView.getTag();
            }
            SearchDetailEntity entity = (SearchDetailEntity) items.get(position);
            holder.text.setText(entity.getSearchText());
            switch (entity.getType()){
                case 1:
                    // Each URL is the entity's image plus the sized WebP suffix for 80. The three
                    // types differ only in their error drawable, and type 2 is also cropped to a
                    // circle. Any other type starts no load.
                    glide.load(entity.getSearchImage() + ImageSuffixes.sizedWebpSuffix(80)).error(R.drawable.img_loading_40dp).into(holder.image);
                    break;
                case 2:
                    glide.load(entity.getSearchImage() + ImageSuffixes.sizedWebpSuffix(80)).bitmapTransform(new CircleBitmapTransformation(activity)).error(R.drawable.default_avatar).into(holder.image);
                    break;
                case 3:
                    glide.load(entity.getSearchImage() + ImageSuffixes.sizedWebpSuffix(80)).error(R.drawable.search_tag).into(holder.image);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Caches the found child views so findViewById runs once per inflated row.
     */
    static class ResultViewHolder{
        ImageView image;
        TextView text;
    }

    static class MoreViewHolder{
        RelativeLayout container;
        TextView text;
    }
}
