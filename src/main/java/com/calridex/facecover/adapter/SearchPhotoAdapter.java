/*
 * Binds a list of SearchPhotoEntity items to ListView rows, each showing the entity's text and a
 * network image fetched through Volley. getView inflates listview_searchphoto only when no
 * recycled row is passed in, keeps the row's views in a ViewHolder stored as its tag, then fills
 * it from the entity at that position. Each holder remembers its pending image request, so a
 * reused row can drop the load started for its previous item.
 */
package com.calridex.facecover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.SearchPhotoEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.Tools;

import java.util.List;

public class SearchPhotoAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private Context mContext;
    private List<SearchPhotoEntity> mSpList;
    private ViewHolder mHolder;
    private ImageLoader mImageLoader;

    /**
     * Builds a Volley ImageLoader over the given queue with a BitmapCache made for this adapter
     * alone; the list is held by reference, so edits to it appear once the ListView redraws.
     */
    public SearchPhotoAdapter(Context context, List<SearchPhotoEntity> spList, CustomApplication app, RequestQueue mRequestQueue) {
        this.mContext = context;
        this.mSpList = spList;
        mImageLoader = new ImageLoader(mRequestQueue,new BitmapCache());
    }

    @Override
    public int getCount() {
        return mSpList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.listview_searchphoto,parent,false);
            mHolder = new ViewHolder();
            mHolder.sp_iv = (ImageView)convertView.findViewById(R.id.sp_iv);
            mHolder.sp_tv = (TextView)convertView.findViewById(R.id.sp_tv);

            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }
        HlLog.i("hanlan", "position = " + position);
        // Rows past the end of the list keep whatever they showed before.
        if(position < mSpList.size()) {
            SearchPhotoEntity spEntity = mSpList.get(position);

                mHolder.sp_tv.setText(spEntity.getText());
                // default_head serves as both the placeholder while loading and the image shown on
                // error.
                ImageLoader.ImageListener imageListenerHead = ImageLoader.getImageListener(mHolder.sp_iv, R.drawable.default_head, R.drawable.default_head);
                String sizeSuffix = Tools.get7NImageSuffix(Tools.dip2px(mContext, 40));
                // A recycled row may still be loading the earlier item's image; cancelling it
                // keeps that late response from overwriting this row.
                if (mHolder.sp_req != null) {
                    mHolder.sp_req.cancelRequest();
                }
                mHolder.sp_req = mImageLoader.get(spEntity.getPresent() + sizeSuffix, imageListenerHead);

        }


        return convertView;
    }

    private class ViewHolder{
        public ImageView sp_iv;
        public TextView sp_tv;
        public ImageLoader.ImageContainer sp_req;
    }
}
