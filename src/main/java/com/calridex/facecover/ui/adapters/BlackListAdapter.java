/*
 * Fills list rows from relation-user entries. getView inflates a row only when no recycled view is
 * passed, keeps the row's ViewHolder in the view tag, and then writes the avatar, flag mark,
 * nickname and description of the item at that position. The avatar is loaded as a bitmap through
 * the supplied Glide RequestManager and cropped by CircleBitmapTransformation.
 */
package com.calridex.facecover.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.calridex.facecover.R;
import com.calridex.facecover.common.glide.CircleBitmapTransformation;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.util.UserFlagHelper;

import java.util.List;

public class BlackListAdapter extends ArrayAdapter<RelationUserEntity> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Zero selects the built-in adapter_black_list layout; any other id is inflated instead, so it
     * must contain all four ids the ViewHolder binds.
     */
    private int layoutResId;
    /**
     * Supplied by the caller, so image loads follow the lifecycle that RequestManager was created
     * for.
     */
    private RequestManager glide;

    public BlackListAdapter(Context context, int resource, List<RelationUserEntity> objects , RequestManager glide) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
        this.glide = glide;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            View rowView;
            // A resource value of 0 falls back to the default row layout, for example when the
            // adapter is built with 0 as its resource.
            if (layoutResId == 0) {
                rowView = inflater.inflate(R.layout.adapter_black_list, parent, false);
            } else {
                rowView = inflater.inflate(layoutResId, parent, false);
            }
            holder = new ViewHolder(rowView);
            // The holder is stored on the row so that a recycled row reaches its views at the else
            // branch without new lookups; every row this adapter recycles carries one.
            rowView.setTag(holder);
            convertView = rowView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RelationUserEntity relationUserEntity = getItem(position);
        // Every bound view is written on each call, so a recycled row shows only the current
        // item's avatar, mark, nick and description.
        glide.load(relationUserEntity.getUserAvatar()).asBitmap().transform(new CircleBitmapTransformation(context)).into(holder.ivAvatar);
        // The mark image is chosen from the user's flag value by UserFlagHelper.
        UserFlagHelper.applyFlagMark(holder.ivMark, relationUserEntity.getUserFlag());
        holder.tvNick.setText(relationUserEntity.getUserNick());
        holder.tvDescription.setText(relationUserEntity.getUserDescription());

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_avatar)ImageView ivAvatar;
        @BindView(R.id.iv_mark)ImageView ivMark;
        @BindView(R.id.tv_nick)TextView tvNick;
        @BindView(R.id.tv_description)TextView tvDescription;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
