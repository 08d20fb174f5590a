package com.calridex.facecover.inter;

/** Told by view/CustomImageView when a layer is selected (true) or nothing is selected any more (false). */
public interface OnMaterialCheckedListener {
	void onChecked(boolean isCliked);
}
