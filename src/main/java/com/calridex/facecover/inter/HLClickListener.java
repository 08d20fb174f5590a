package com.calridex.facecover.inter;

import android.view.View;

/** Click callbacks of the old generation's adapters. */
public class HLClickListener {

	/** A click on the view of the item at {@code position}. */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
