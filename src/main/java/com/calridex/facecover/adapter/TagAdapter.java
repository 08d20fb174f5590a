/*
 * Turns each tag string into a row of adapter_release_tag with the text wrapped in hash marks, so
 * the tag travel shows as #travel#. getItem returns the bare tag, without the marks.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calridex.facecover.R;

import java.util.ArrayList;

/** The tags offered on the release screen, each shown as #tag#. */
public class TagAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<String> tags;

	public TagAdapter(Activity activity, ArrayList<String> tags) {
		this.activity = activity;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public String getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its layout, and only the tvTag text is replaced for the new
			// position.
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_release_tag, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvTag)).setText("#" + getItem(position) + "#");
		return convertView;
	}
}
