package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.PhotoEntity;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

public class GridAlbumAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<PhotoEntity> photos;
    /**
     * Only a scratch slot: each getView call reassigns it from the new or recycled row's tag.
     */
    private ViewHolder holder;

    public GridAlbumAdapter(Activity activity) {
        this.activity = activity;
        photos = new ArrayList<PhotoEntity>();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    public PhotoEntity getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            // Inflating with a null parent means the inflater does not apply the layout root's
            // layout params.
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_grid_by_album, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.ivStatusByTag);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The same size is passed to override for width and height, so each thumbnail is requested
        // as a square and then center-cropped.
        int size = Tools.dip2px(activity, 88.0F);
        Glide
                .with(activity)
                .load("file://" + photos.get(position).getImagePath())
                .override(size, size)
                .centerCrop()
                .into(holder.imageView);

        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView;

    }

    public void setPhotos(ArrayList<PhotoEntity> photos) {
        if (photos != null) {
            if (this.photos == null) {
                this.photos = new ArrayList<PhotoEntity>();
            }
            // clear followed by addAll copies the entries, so later changes to the argument list
            // do not reach the adapter.
            this.photos.clear();
            this.photos.addAll(photos);

            notifyDataSetChanged();
        }
    }

    public void addPhotos(ArrayList<PhotoEntity> photos) {
        if (photos != null) {
            if (this.photos == null) {
                this.photos = new ArrayList<PhotoEntity>();
            }
            this.photos.addAll(photos);
            notifyDataSetChanged();
        }
    }
}
