/*
 * Binds SearchTagEntity items to ListView rows showing the tag name beside a fixed search_tag
 * image. getView inflates listview_searchtag only when no recycled row is given, caches its two
 * views in a ViewHolder set as the row tag, and fills the row from the entity at that position.
 */
package com.calridex.facecover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.entity.SearchTagEntity;
import com.calridex.facecover.util.HlLog;

import java.util.List;

public class SearchTagAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private Context mContext;
    private List<SearchTagEntity> mStList;
    /**
     * Holder for the row being bound in the current getView call; it is replaced on every call and
     * carries no meaning between calls.
     */
    private ViewHolder mHolder;

    public SearchTagAdapter(Context context, List<SearchTagEntity> stList) {
        this.mContext = context;
        this.mStList = stList;

    }

    @Override
    public int getCount() {
        return mStList.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.listview_searchtag,parent,false);
            mHolder = new ViewHolder();
            mHolder.st_iv = (ImageView)convertView.findViewById(R.id.st_iv);
            mHolder.st_tv = (TextView)convertView.findViewById(R.id.st_tv);

            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }
        HlLog.i("hanlan", "position = " + position);
        // Positions past the end of the list leave the row unchanged.
        if(position < mStList.size()) {
            SearchTagEntity stEntity = mStList.get(position);

            mHolder.st_tv.setText(stEntity.getName());
            // The same background goes on every row and is set again on each bind.
            mHolder.st_iv.setBackgroundResource(R.drawable.search_tag);
        }


        return convertView;
    }

    private class ViewHolder{
        public ImageView st_iv;
        public TextView st_tv;
    }
}
