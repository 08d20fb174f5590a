/*
 * Shows each smiley name on the page as one centred text cell holding its emoji. The cells are
 * TextViews built in code.
 */
package com.calridex.facecover.chat.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calridex.facecover.chat.util.SmileUtils;

import java.util.List;

/**
 * A grid page of smileys, given by name (ee_1 to ee_35, see SmileUtils); the last cell,
 * "delete_expression", is the key that deletes backwards.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Activity activity, int textViewResourceId, List<String> objects) {
		super(activity, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		// A recycled cell is already styled, so only a new cell gets the 24sp text size and 6dp
		// padding above and below.
		if (cell == null) {
			cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics());
			cell.setPadding(0, padding, 0, padding);
		}
		String name = getItem(position);
		// The delete key shows a fixed symbol in place of an emoji. Every other name goes through
		// SmileUtils.getEmoji.
		cell.setText("delete_expression".equals(name) ? "\u232B" : SmileUtils.getEmoji(name));
		return cell;
	}
}
