/*
 * Feeds a list view one row per question string, inflating the platform's single-line list item
 * and writing the string into its text1 view. The list passed in is held by reference, so the
 * owner's later edits show once the adapter is notified.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The suggested questions of the answer-to-uncover screen, one text a row. */
public class AuQuestionAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<String> questions;

	public AuQuestionAdapter(Activity activity, List<String> questions) {
		this.activity = activity;
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public String getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, because every row has the same layout and only its text
		// is rewritten below.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
		return convertView;
	}
}
