/*
 * Shows the user's statuses in adapter_update_prompt3 rows, loading each one's present image with
 * Glide and showing the check view only while that status reports isCheck. The flag is read on
 * every getView, so a caller that toggles it updates the marks by notifying the adapter.
 */
package com.calridex.facecover.adapter.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.MySpaceEntity;

import java.util.ArrayList;

/** The user's photos, square, each with a check mark while it is chosen. */
public class UpdatePromptAdapter3 extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<MySpaceEntity.StatusesEntity> statuses;

	public UpdatePromptAdapter3(Activity activity, ArrayList<MySpaceEntity.StatusesEntity> statuses) {
		this.activity = activity;
		this.statuses = statuses;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty view instead of failing, and getItem is then never asked
		// for a position.
		return statuses == null ? 0 : statuses.size();
	}

	@Override
	public MySpaceEntity.StatusesEntity getItem(int position) {
		return statuses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_update_prompt3, parent, false);
		}
		MySpaceEntity.StatusesEntity status = getItem(position);
		Glide.with(activity).load(status.getPresent())
				.into((ImageView) convertView.findViewById(R.id.ivUpdatePromptImage));
		// The visibility is set on every call, so a recycled row never keeps the check mark of the
		// status it showed before.
		convertView.findViewById(R.id.ivUpdatePromptCheck).setVisibility(status.isCheck() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
