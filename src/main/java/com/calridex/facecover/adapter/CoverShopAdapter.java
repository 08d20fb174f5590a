/*
 * Binds CoverShopEntity packs to listview_covershop rows. Each row shows a title, a face count and
 * a download count, each followed by a localized label, an icon loaded through Volley, and an
 * action button set up by Tools.setBtnText. Each holder keeps the ImageContainer of its last icon
 * request and cancels it before making a new one, so a reused row does not receive a late image
 * meant for its old position. getItem returns the position itself, not the entity.
 */
package com.calridex.facecover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.CoverShopEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.Tools;

import java.util.List;

/**
 * 封面商城中，主页listView
 * 
 * 
 */
public class CoverShopAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * The caller's list, held by reference; changes to it show after notifyDataSetChanged.
	 */
	private List<CoverShopEntity> mCsList;

	/**
	 * Set from mContext each time a new row is inflated.
	 */
	private LayoutInflater mInflater;

	public CoverShopAdapter(Context context, List<CoverShopEntity> csList,
			CustomApplication app) {
		super();
		mContext = context;
		mCsList = csList;
		mImageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());
	}

	@Override
	public int getCount() {
		return mCsList.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		if (null == view) {
			mInflater = LayoutInflater.from(mContext);
			// Passing parent with attachToRoot false gives the row its layout params without
			// adding it to the list yet.
			view = mInflater
					.inflate(R.layout.listview_covershop, parent, false);
			mHolder = initView(view);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		HlLog.i("dev_log", "position = " + position);
		// Positions past the list's end skip binding, and the view comes back showing whatever it
		// held before.
		if (position < mCsList.size()) {
			CoverShopEntity csEntity = mCsList.get(position);
			mHolder.cslv_title.setText(csEntity.getTitle());
			mHolder.cslv_num.setText(csEntity.getFace_count()
					+ mContext.getResources().getString(
							R.string.shop_material_num));
			System.out.println("csEntity.getDown_count() = "
					+ csEntity.getDown_count());
			mHolder.cslv_downCount.setText(csEntity.getDown_count()
					+ mContext.getResources().getString(
							R.string.shop_pack_down_count));

			// 加载封面包图标
			ImageLoader.ImageListener imageListenerHead = ImageLoader.getImageListener(
					mHolder.cslv_iv, R.drawable.default_head,
					R.drawable.default_head);
			// The icon URL suffix is built from 68 dp converted to pixels.
			String sizeSuffix = Tools.get7NImageSuffix(Tools.dip2px(mContext, 68));
			if (mHolder.cslv_req != null) {
				mHolder.cslv_req.cancelRequest();
			}
			mHolder.cslv_req = mImageLoader.get(csEntity.getIcon() + sizeSuffix, imageListenerHead);
			Tools.setBtnText(csEntity, mContext, mHolder.cslv_btn, null);
			// The button's tag is replaced with the row position on every bind.
			mHolder.cslv_btn.setTag(position);
		}
		return view;
	}

	private class ViewHolder {
		public ImageView cslv_iv;
		public TextView cslv_title;
		public TextView cslv_num;
		public TextView cslv_downCount;
		public Button cslv_btn;
		/**
		 * Last icon request made for this row; null until its first bind.
		 */
		public ImageLoader.ImageContainer cslv_req;
	}

	/**
	 * Holder of the last bound row only; getView reassigns it on every call.
	 */
	private ViewHolder mHolder;

	private ViewHolder initView(View view) {
		ViewHolder holder = new ViewHolder();
		holder.cslv_iv = (ImageView) view.findViewById(R.id.cslv_iv);
		holder.cslv_title = (TextView) view.findViewById(R.id.cslv_title);
		holder.cslv_num = (TextView) view.findViewById(R.id.cslv_num);
		holder.cslv_downCount = (TextView) view
				.findViewById(R.id.cslv_downloadCount);
		holder.cslv_btn = (Button) view.findViewById(R.id.cslv_btn);
		return holder;
	}

	/**
	 * Built in the constructor on the application's request queue.
	 */
	private ImageLoader mImageLoader;
}
