/*
 * Shows SearchUserEntity items as ListView rows with the user's nick and a round avatar loaded
 * through Volley. getView reuses the recycled row's ViewHolder from its tag, or inflates
 * listview_searchuser and creates one, then sets the nick and starts the avatar load. The holder
 * tracks the running image request so that recycling a row cancels the load meant for the user it
 * showed before.
 */
package com.calridex.facecover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.SearchUserEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CircleImageView;

import java.util.List;

public class SearchUserAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private Context mContext;
    private List<SearchUserEntity> mSuList;
    /**
     * Points at whichever row getView last bound; only valid inside a single getView call.
     */
    private ViewHolder mHolder;
    private ImageLoader mImageLoader;

    /**
     * Each adapter creates its own ImageLoader and BitmapCache on the passed queue, so cached
     * bitmaps are not shared with other adapters.
     */
    public SearchUserAdapter(Context context, List<SearchUserEntity> suList, CustomApplication app,RequestQueue mRequestQueue) {
        this.mContext = context;
        this.mSuList = suList;
        mImageLoader = new ImageLoader(mRequestQueue,new BitmapCache());
    }

    @Override
    public int getCount() {
        return mSuList.size();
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
            convertView = mInflater.inflate(R.layout.listview_searchuser,parent,false);
            mHolder = new ViewHolder();
            mHolder.su_iv = (CircleImageView)convertView.findViewById(R.id.su_iv);
            mHolder.su_tv = (TextView)convertView.findViewById(R.id.su_tv);

            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }
        HlLog.i("hanlan", "position = " + position);
        // Out-of-range positions skip binding and return the row as it was.
        if(position < mSuList.size()) {
            SearchUserEntity suEntity = mSuList.get(position);

            mHolder.su_tv.setText(suEntity.getNick());
            ImageLoader.ImageListener imageListenerHead = ImageLoader.getImageListener(mHolder.su_iv, R.drawable.default_head, R.drawable.default_head);
            String sizeSuffix = Tools.get7NImageSuffix(Tools.dip2px(mContext, 40));
            // Without this cancel, a slow response for the row's previous user could land after
            // this bind and replace the new avatar.
            if (mHolder.su_req != null) {
                mHolder.su_req.cancelRequest();
            }
            // The URL is the avatar address followed by the suffix from Tools.get7NImageSuffix for
            // 40 dp converted to pixels, with default_head shown while loading or on error.
            mHolder.su_req = mImageLoader.get(suEntity.getAvatar() + sizeSuffix, imageListenerHead);

        }


        return convertView;
    }

    private class ViewHolder{
        public CircleImageView su_iv;
        public TextView su_tv;
        public ImageLoader.ImageContainer su_req;
    }
}
