/*
 * Binds FindTabTagEntity rows to adapter_find_tag, showing the tag between '#' marks, its use
 * count and up to three preview images. Slot i shows an image only when the entity has more than i
 * URLs and URL i is not empty according to Tools.isNull. Otherwise the slot is set INVISIBLE and
 * still takes its space. Images load through an ImageLoader built on the application's queue, with
 * a size suffix for 100 dp and the loading drawable as both placeholder and error image. getItem
 * returns the entity, and getView reads each row through it.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.FindTabTagEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

/**
 * 频道的标签adapter
 * 
 *
 */
public class FindTabTagAdapter extends BaseAdapter{

	private Activity activity;
	private ArrayList<FindTabTagEntity> entities;
	private ImageLoader imageLoader;
	/**
	 * Overwritten by every getView call; holds only the holder of the row being bound.
	 */
	private ViewHolder viewHolder;
	private CustomApplication app;
	
	public FindTabTagAdapter(Activity activity, ArrayList<FindTabTagEntity> entities, CustomApplication app) {
		super();
		this.activity = activity;
		this.entities = entities;
		this.app = app;
		imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public FindTabTagEntity getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and cached in its tag, so each slot's
		// visibility must be set on every bind.
		if (null == convertView) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_find_tag, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			viewHolder.iv1 = (ImageView)convertView.findViewById(R.id.iv1);
			viewHolder.iv2 = (ImageView)convertView.findViewById(R.id.iv2);
			viewHolder.iv3 = (ImageView)convertView.findViewById(R.id.iv3);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Example: tag cat with use count 12 shows #cat# and 12. String.valueOf makes the count
		// text, since an int passed to setText would be read as a resource ID.
		viewHolder.tvTag.setText("#"+getItem(position).getTag()+"#");
		viewHolder.tvCount.setText(String.valueOf(getItem(position).getTagUseCount()));
		
		
		// A null or empty URL list sends the row to the last branch, which hides all three slots.
		if (getItem(position).getImgUrls() != null && getItem(position).getImgUrls().size() > 0) {// 每条数据是否包含图片
			viewHolder.iv1.setTag(position);
			// An empty first URL hides iv1 but still leaves iv2 and iv3 to the size checks below.
			if (Tools.isNull(getItem(position).getImgUrls().get(0))) {// 每个列表项第1个图片url是否为空
				viewHolder.iv1.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.iv1.setVisibility(View.VISIBLE);
				ImageLoader.ImageListener listenerIv1 = ImageLoader.getImageListener(
						viewHolder.iv1, R.drawable.loading, R.drawable.loading,
						position);
				// Each slot requests its URL with a suffix built from 100 dp converted to pixels.
				imageLoader.get(getItem(position).getImgUrls().get(0)
						+ Tools.get7NImageSuffix(Tools.dip2px(activity, 100)),
						listenerIv1);
			}
			
			// Example: two URLs show iv1 and iv2 and hide iv3; a single URL hides both iv2 and
			// iv3.
			if (getItem(position).getImgUrls().size() > 1) {// 只有2张或3张图片的情形
				viewHolder.iv2.setTag(position);
				if (Tools.isNull(getItem(position).getImgUrls().get(1))) {// 每个列表项第2个图片url是否为空
					viewHolder.iv2.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.iv2.setVisibility(View.VISIBLE);
					ImageLoader.ImageListener listenerIv2 = ImageLoader.getImageListener(
							viewHolder.iv2, R.drawable.loading,
							R.drawable.loading, position);
					imageLoader.get(getItem(position).getImgUrls().get(1)
							+ Tools.get7NImageSuffix(Tools.dip2px(activity, 100)),
							listenerIv2);
				}
			} else {
				viewHolder.iv2.setVisibility(View.INVISIBLE);
			}
			
			// Only a list of three or more URLs reaches slot 3; entries past index 2 are never
			// shown.
			if (getItem(position).getImgUrls().size() > 2) {// 只有3张图片的情形
				viewHolder.iv3.setTag(position);
				if (Tools.isNull(getItem(position).getImgUrls().get(2))) {// 每个列表项第3个图片url是否为空
					viewHolder.iv3.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.iv3.setVisibility(View.VISIBLE);
					ImageLoader.ImageListener listenerIv3 = ImageLoader.getImageListener(
							viewHolder.iv3, R.drawable.loading,
							R.drawable.loading, position);
					imageLoader.get(getItem(position).getImgUrls().get(2)
							+ Tools.get7NImageSuffix(Tools.dip2px(activity, 100)),
							listenerIv3);
				}
			} else {
				viewHolder.iv3.setVisibility(View.INVISIBLE);
			}
		}else {//没有图片
			viewHolder.iv1.setVisibility(View.INVISIBLE);
			viewHolder.iv2.setVisibility(View.INVISIBLE);
			viewHolder.iv3.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		public TextView tvTag;
		public TextView tvCount;
		public ImageView iv1;
		public ImageView iv2;
		public ImageView iv3;
	}
}
