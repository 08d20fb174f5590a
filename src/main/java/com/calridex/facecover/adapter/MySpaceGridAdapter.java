/*
 * Lays out a list of MySpaceImageEntity photos as a three-column grid, where each adapter row p
 * holds the entities at indices 3p, 3p+1 and 3p+2. getView binds up to three cells per row: it
 * loads each thumbnail through the shared Volley ImageLoader and sets the check and uncover
 * overlays from the entity's flags. Tapping a cell toggles that entity's checked flag when its
 * isCheckedShow flag is on. Otherwise the tap opens PhotoDetailAndCommentActivity for a result
 * with request code 3. The entity list is the caller's own object, so the check toggles are
 * written straight into it.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.PhotoDetailAndCommentActivity;
import com.calridex.facecover.entity.MySpaceImageEntity;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

public class MySpaceGridAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Held by reference, not copied, and the click listeners flip isChecked on these same
	 * entities, so whoever owns the list sees the selection.
	 */
	private ArrayList<MySpaceImageEntity> entities;
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it only means
	 * something during that call.
	 */
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;
	private boolean isEdit;

	public MySpaceGridAdapter(ImageLoader imageLoader, Activity activity, ArrayList<MySpaceImageEntity> entities) {
		this.activity = activity;
		this.entities = entities;
		this.imageLoader = imageLoader;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public int getCount() {
		// Rounds the entity count up to whole rows of three. Seven entities give 7 % 3 = 1, so 7 /
		// 3 + 1 = 3 rows, and the last row holds one photo; six give exactly 2 rows; an empty list
		// gives 0.
		return (entities.size() % 3 == 0) ? entities.size() / 3 : ((entities.size() % 3) > 0) ? entities.size() / 3 + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the three-cell layout and caches all fifteen child views in a holder
		// on its tag; a recycled row reuses that holder instead of searching again.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_my_space, null);
			viewHolder = new ViewHolder();
			viewHolder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
			viewHolder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
			viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			viewHolder.ivCheckBack = (ImageView) convertView.findViewById(R.id.ivCheckBack);
			viewHolder.ivUncover = (ImageView) convertView.findViewById(R.id.ivUncover);
			viewHolder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
			viewHolder.ivStatus2 = (ImageView) convertView.findViewById(R.id.ivStatus2);
			viewHolder.ivCheck2 = (ImageView) convertView.findViewById(R.id.ivCheck2);
			viewHolder.ivCheckBack2 = (ImageView) convertView.findViewById(R.id.ivCheckBack2);
			viewHolder.ivUncover2 = (ImageView) convertView.findViewById(R.id.ivUncover2);
			viewHolder.layout3 = (RelativeLayout) convertView.findViewById(R.id.layout3);
			viewHolder.ivStatus3 = (ImageView) convertView.findViewById(R.id.ivStatus3);
			viewHolder.ivCheck3 = (ImageView) convertView.findViewById(R.id.ivCheck3);
			viewHolder.ivCheckBack3 = (ImageView) convertView.findViewById(R.id.ivCheckBack3);
			viewHolder.ivUncover3 = (ImageView) convertView.findViewById(R.id.ivUncover3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The first cell always has an entity, since getCount never yields a row past the last
		// entity; row p starts at entity 3p, so row 2 begins at index 6.
		viewHolder.ivStatus.setTag(position);
		ImageListener listener = ImageLoader.getImageListener(viewHolder.ivStatus, R.drawable.pic_default, R.drawable.pic_default, position);
		// Requests the thumbnail at the entity URL plus a size suffix built from 118dp converted
		// to pixels; pic_default shows while loading and on error.
		imageLoader.get(entities.get(position * 3).getUrl() + Tools.get7NImageSuffix(Tools.dip2px(activity, 118)), listener);
		// In selection mode the check icon shows and the uncover marker hides. Otherwise the icon
		// and its backing are hidden, and the uncover marker shows only when getIsUncover()
		// returns 3.
		if (entities.get(position * 3).isCheckedShow()) {
			viewHolder.ivCheck.setVisibility(View.VISIBLE);
			viewHolder.ivUncover.setVisibility(View.GONE);
		} else {
			viewHolder.ivCheck.setVisibility(View.GONE);
			viewHolder.ivCheck.setImageResource(R.drawable.picmark);
			viewHolder.ivCheckBack.setVisibility(View.GONE);
			if (entities.get(position * 3).getIsUncover() == 3) {
				viewHolder.ivUncover.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivUncover.setVisibility(View.GONE);
			}
		}
		// Runs after the block above, so in both modes the icon image and the backing overlay
		// follow isChecked; a checked entity shows picmark_off with its backing visible.
		if (!entities.get(position * 3).isChecked()) {
			viewHolder.ivCheck.setImageResource(R.drawable.picmark);
			viewHolder.ivCheckBack.setVisibility(View.GONE);
		} else {
			viewHolder.ivCheck.setImageResource(R.drawable.picmark_off);
			viewHolder.ivCheckBack.setVisibility(View.VISIBLE);
		}
		// The row index goes on the tag because this layout is reused for other rows; the listener
		// reads it back at click time from the tapped view.
		viewHolder.layout1.setTag(position);
		viewHolder.layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// In selection mode a tap flips isChecked and redraws only this cell's icon and
				// backing, found under the tapped layout, without rebinding the list.
				if (entities.get(position * 3).isCheckedShow()) {
					if (entities.get(position * 3).isChecked()) {
						((ImageView) v.findViewById(R.id.ivCheck)).setImageResource(R.drawable.picmark);
						((ImageView) v.findViewById(R.id.ivCheckBack)).setVisibility(View.GONE);
						entities.get(position * 3).setChecked(false);
					} else {
						((ImageView) v.findViewById(R.id.ivCheck)).setImageResource(R.drawable.picmark_off);
						((ImageView) v.findViewById(R.id.ivCheckBack)).setVisibility(View.VISIBLE);
						entities.get(position * 3).setChecked(true);
					}
				} else {
					// Outside selection mode the tap opens the photo detail for a result. It
					// passes the entity ID as both photoID and statusID, and passes the flat list
					// index as position, which is 6 for row 2.
					activity.startActivityForResult(new Intent().setClass(activity, PhotoDetailAndCommentActivity.class).putExtra("photoID", entities.get(position * 3).getID()).putExtra("position", position * 3).putExtra("statusID", entities.get(position * 3).getID()), 3);
				}
			}
		});
		// A second entity exists only if 3p + 1 is inside the list; with 7 entities, row 2 needs
		// index 7, which fails, so both trailing cells are hidden.
		if (position * 3 + 1 < entities.size()) {
			viewHolder.layout2.setVisibility(View.VISIBLE);
			// Shows the third cell early; the nested size check below hides it again when there is
			// no third entity.
			viewHolder.layout3.setVisibility(View.VISIBLE);
			viewHolder.ivStatus2.setTag(position);
			ImageListener listener2 = ImageLoader.getImageListener(viewHolder.ivStatus2, R.drawable.pic_default, R.drawable.pic_default, position);
			imageLoader.get(entities.get(position * 3 + 1).getUrl() + Tools.get7NImageSuffix(Tools.dip2px(activity, 118)), listener2);
			if (entities.get(position * 3 + 1).isCheckedShow()) {
				viewHolder.ivCheck2.setVisibility(View.VISIBLE);
				viewHolder.ivUncover2.setVisibility(View.GONE);
			} else {
				viewHolder.ivCheck2.setVisibility(View.GONE);
				viewHolder.ivCheck2.setImageResource(R.drawable.picmark);
				viewHolder.ivCheckBack2.setVisibility(View.GONE);
				if (entities.get(position * 3 + 1).getIsUncover() == 3) {
					viewHolder.ivUncover2.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivUncover2.setVisibility(View.GONE);
				}
			}
			if (!entities.get(position * 3 + 1).isChecked()) {
				viewHolder.ivCheck2.setImageResource(R.drawable.picmark);
				viewHolder.ivCheckBack2.setVisibility(View.GONE);
			} else {
				viewHolder.ivCheck2.setImageResource(R.drawable.picmark_off);
				viewHolder.ivCheckBack2.setVisibility(View.VISIBLE);
			}
			viewHolder.layout2.setTag(position);
			// Same toggle-or-open logic as the first cell, shifted to the entity at 3p + 1.
			viewHolder.layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					if (entities.get(position * 3 + 1).isCheckedShow()) {
						if (entities.get(position * 3 + 1).isChecked()) {
							((ImageView) v.findViewById(R.id.ivCheck2)).setImageResource(R.drawable.picmark);
							((ImageView) v.findViewById(R.id.ivCheckBack2)).setVisibility(View.GONE);
							entities.get(position * 3 + 1).setChecked(false);
						} else {
							((ImageView) v.findViewById(R.id.ivCheck2)).setImageResource(R.drawable.picmark_off);
							((ImageView) v.findViewById(R.id.ivCheckBack2)).setVisibility(View.VISIBLE);
							entities.get(position * 3 + 1).setChecked(true);
						}
					} else {
						activity.startActivityForResult(new Intent().setClass(activity, PhotoDetailAndCommentActivity.class).putExtra("photoID", entities.get(position * 3 + 1).getID()).putExtra("position", position * 3 + 1).putExtra("statusID", entities.get(position * 3 + 1).getID()), 3);
					}
				}
			});
			// The third cell needs index 3p + 2; a list of 8 fills row 2 with indices 6 and 7 and
			// hides this cell.
			if (position * 3 + 2 < entities.size()) {
				viewHolder.layout3.setVisibility(View.VISIBLE);
				viewHolder.ivStatus3.setTag(position);
				ImageListener listener3 = ImageLoader.getImageListener(viewHolder.ivStatus3, R.drawable.pic_default, R.drawable.pic_default, position);
				imageLoader.get(entities.get(position * 3 + 2).getUrl() + Tools.get7NImageSuffix(Tools.dip2px(activity, 118)), listener3);
				if (entities.get(position * 3 + 2).isCheckedShow()) {
					viewHolder.ivCheck3.setVisibility(View.VISIBLE);
					viewHolder.ivUncover3.setVisibility(View.GONE);
				} else {
					viewHolder.ivCheck3.setVisibility(View.GONE);
					viewHolder.ivCheck3.setImageResource(R.drawable.picmark);
					viewHolder.ivCheckBack3.setVisibility(View.GONE);
					if (entities.get(position * 3 + 2).getIsUncover() == 3) {
						viewHolder.ivUncover3.setVisibility(View.VISIBLE);
					} else {
						viewHolder.ivUncover3.setVisibility(View.GONE);
					}
				}
				if (!entities.get(position * 3 + 2).isChecked()) {
					viewHolder.ivCheck3.setImageResource(R.drawable.picmark);
					viewHolder.ivCheckBack3.setVisibility(View.GONE);
				} else {
					viewHolder.ivCheck3.setImageResource(R.drawable.picmark_off);
					viewHolder.ivCheckBack3.setVisibility(View.VISIBLE);
				}
				viewHolder.layout3.setTag(position);
				viewHolder.layout3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						if (entities.get(position * 3 + 2).isCheckedShow()) {
							if (entities.get(position * 3 + 2).isChecked()) {
								((ImageView) v.findViewById(R.id.ivCheck3)).setImageResource(R.drawable.picmark);
								((ImageView) v.findViewById(R.id.ivCheckBack3)).setVisibility(View.GONE);
								entities.get(position * 3 + 2).setChecked(false);
							} else {
								((ImageView) v.findViewById(R.id.ivCheck3)).setImageResource(R.drawable.picmark_off);
								((ImageView) v.findViewById(R.id.ivCheckBack3)).setVisibility(View.VISIBLE);
								entities.get(position * 3 + 2).setChecked(true);
							}
						} else {
							// Passes the flat index 3p + 2 as position, so row 1 reports 5.
							activity.startActivityForResult(new Intent().setClass(activity, PhotoDetailAndCommentActivity.class).putExtra("photoID", entities.get(position * 3 + 2).getID()).putExtra("position", position * 3 + 2).putExtra("statusID", entities.get(position * 3 + 2).getID()), 3);
						}
					}
				});
			} else {
				viewHolder.layout3.setVisibility(View.GONE);
			}
		} else {
			// Both trailing cells are hidden so that a recycled row does not keep showing photos
			// from the row it displayed before.
			viewHolder.layout2.setVisibility(View.GONE);
			viewHolder.layout3.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row: a container, a thumbnail, a check icon, a check
	 * backing and an uncover marker for each of the three cells.
	 */
	private class ViewHolder {
		public ImageView ivUncover3;
		public ImageView ivUncover2;
		public ImageView ivUncover;
		public RelativeLayout layout1;
		public RelativeLayout layout2;
		public RelativeLayout layout3;
		public ImageView ivCheckBack;
		public ImageView ivCheck;
		public ImageView ivStatus;
		public ImageView ivCheckBack3;
		public ImageView ivCheck3;
		public ImageView ivStatus3;
		public ImageView ivCheckBack2;
		public ImageView ivCheck2;
		public ImageView ivStatus2;
	}
}
