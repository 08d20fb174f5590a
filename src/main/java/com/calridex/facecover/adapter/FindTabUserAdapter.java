/*
 * Binds a list of user entries to rows that show an avatar, a nickname, a description, a follow
 * control and up to three status thumbnails. getView reuses recycled rows through a holder stored
 * as the row's tag. It then resets every view's text and visibility from the entry at that
 * position, so nothing from a previously bound entry leaks through. Images are fetched
 * asynchronously by a Volley ImageLoader with a BitmapCache. Tapping the follow control updates
 * the visible row and the entity first, then sends the follow request on a background thread.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.FindTabUserEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CircleImageView;

import java.util.ArrayList;

public class FindTabUserAdapter extends BaseAdapter {

	private Activity activity;
	private ImageLoader imageLoader;
	/**
	 * Holds whichever holder the latest getView call bound; it is reassigned on every call, so it
	 * is only meaningful inside that call.
	 */
	private ViewHolder viewHolder;
	private ArrayList<FindTabUserEntity> entities;
	private CustomApplication app;
	/**
	 * The list view hosting these rows; the follow click uses it to find the tapped row on screen.
	 */
	private ListView lv;

	public FindTabUserAdapter(Activity activity,
			ArrayList<FindTabUserEntity> entities, CustomApplication app,
			ListView lv) {
		this.activity = activity;
		this.entities = entities;
		this.app = app;
		this.lv = lv;
		// One loader per adapter, sharing the application's request queue and caching bitmaps
		// through a BitmapCache.
		imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public FindTabUserEntity getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new row is inflated, its
		// child views are looked up once and the holder is kept in the tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_find_user, null);
			viewHolder = new ViewHolder();
			viewHolder.ivHead = (CircleImageView) convertView
					.findViewById(R.id.ivHead);
			viewHolder.tvNick = (TextView) convertView
					.findViewById(R.id.tvNick);
			viewHolder.tvDescription = (TextView) convertView
					.findViewById(R.id.tvDescription);

			viewHolder.btnAttention = (LinearLayout) convertView
					.findViewById(R.id.btnAttention);
			viewHolder.ivHasFollow = (ImageView) convertView
					.findViewById(R.id.ivHasFollow);

			viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			viewHolder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvNick.setText(getItem(position).getNick());
		viewHolder.tvDescription.setText(getItem(position).getDescription());

		// Relation 1 or 2 shows the followed icon instead of the button, 5 hides both, and any
		// other value, such as 0, shows the button.
		int relation = entities.get(position).getRelation();
		if (relation == 1 || relation == 2) {
			viewHolder.btnAttention.setVisibility(View.GONE);
			viewHolder.ivHasFollow.setVisibility(View.VISIBLE);
		} else if (relation == 5) {// 这是自己
			viewHolder.btnAttention.setVisibility(View.GONE);
			viewHolder.ivHasFollow.setVisibility(View.GONE);

		} else {
			viewHolder.btnAttention.setVisibility(View.VISIBLE);
			viewHolder.ivHasFollow.setVisibility(View.GONE);
		}

		// The row position is stored on the button so the click handler reads it back from the
		// view it receives.
		viewHolder.btnAttention.setTag(position);
		viewHolder.btnAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The follow goes ahead only when Tools.checkShowLoginDialog returns true; the two
				// string resources are passed to it for its dialog.
				if (Tools.checkShowLoginDialog(activity,
						R.string.operation_failure, R.string.uncover_by_login)) {
					final int position = (Integer) v.getTag();
					v.setVisibility(View.GONE);
					// Child views are indexed from the first visible row, so with position 12 and
					// first visible position 10 the tapped row is child 2.
					View view = lv.getChildAt(position
							- lv.getFirstVisiblePosition());
					view.findViewById(R.id.ivHasFollow).setVisibility(
							View.VISIBLE);
					// Marks the entity locally with relation status 1; the request below runs
					// after the screen has already changed, and its outcome is not read here.
					entities.get(position).setRelation_status(1);
					// The request runs on its own thread, off the UI thread that handles the
					// click.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ParseJson.addAttention(
									((CustomApplication) activity
											.getApplication()).getmQueue(),
									Tools.getUserID(), entities.get(position)
											.getUserID(), Tools.getUserToken());
						}
					}).start();
				}
			}
		});

		viewHolder.ivHead.setTag(position);
		// default_head serves as the placeholder drawable while the avatar loads.
		ImageListener listenerHead = ImageLoader.getImageListener(
				viewHolder.ivHead, R.drawable.default_head,
				R.drawable.default_head, position);
		// The avatar URL gets a suffix from Tools.get7NImageSuffix, computed from 50dp converted
		// to pixels; the thumbnails below use 100dp.
		imageLoader.get(
				getItem(position).getHeadUrl()
						+ Tools.get7NImageSuffix(Tools.dip2px(activity, 50)),
				listenerHead);

		// Up to three statuses fill fixed slots. A slot with no status, or whose present value
		// Tools.isNull flags, is set INVISIBLE so the row keeps its layout. Every branch sets
		// visibility, so a recycled row never shows an older entry's thumbnail.
		if (getItem(position).getStatuses() != null
				&& getItem(position).getStatuses().size() > 0) {
			viewHolder.iv1.setTag(position);
			if (Tools.isNull(getItem(position).getStatuses().get(0)
					.getPresent())) {
				viewHolder.iv1.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.iv1.setVisibility(View.VISIBLE);
				ImageListener listener1 = ImageLoader.getImageListener(
						viewHolder.iv1, R.drawable.loading, R.drawable.loading,
						position);
				imageLoader.get(
						getItem(position).getStatuses().get(0).getPresent()
								+ Tools.get7NImageSuffix(Tools.dip2px(activity,
										100)), listener1);
			}

			// With a single status, slots two and three are hidden; with five statuses, only the
			// first three are shown.
			if (getItem(position).getStatuses().size() > 1) {
				viewHolder.iv2.setTag(position);
				if (Tools.isNull(getItem(position).getStatuses().get(1)
						.getPresent())) {
					viewHolder.iv2.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.iv2.setVisibility(View.VISIBLE);
					ImageListener listener2 = ImageLoader.getImageListener(
							viewHolder.iv2, R.drawable.loading,
							R.drawable.loading, position);
					imageLoader.get(
							getItem(position).getStatuses().get(1).getPresent()
									+ Tools.get7NImageSuffix(Tools.dip2px(
											activity, 100)), listener2);
				}
			} else {
				viewHolder.iv2.setVisibility(View.INVISIBLE);
			}

			if (getItem(position).getStatuses().size() > 2) {
				viewHolder.iv3.setTag(position);
				if (Tools.isNull(getItem(position).getStatuses().get(2)
						.getPresent())) {
					viewHolder.iv3.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.iv3.setVisibility(View.VISIBLE);
					ImageListener listener3 = ImageLoader.getImageListener(
							viewHolder.iv3, R.drawable.loading,
							R.drawable.loading, position);
					imageLoader.get(
							getItem(position).getStatuses().get(2).getPresent()
									+ Tools.get7NImageSuffix(Tools.dip2px(
											activity, 100)), listener3);
				}
			} else {
				viewHolder.iv3.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.iv1.setVisibility(View.INVISIBLE);
			viewHolder.iv2.setVisibility(View.INVISIBLE);
			viewHolder.iv3.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		public CircleImageView ivHead;
		public TextView tvNick;
		public TextView tvDescription;
		public LinearLayout btnAttention;
		public ImageView ivHasFollow;
		public ImageView iv1;
		public ImageView iv2;
		public ImageView iv3;
	}
}
