package com.calridex.facecover.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * An AppBarLayout the screen can open and close itself (TagDetailActivity's tag header).
 */
public class ControllableAppBarLayout extends AppBarLayout {

	public ControllableAppBarLayout(Context context) {
		super(context);
	}

	public ControllableAppBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void expandToolbar() {
		setExpanded(true, true);
	}

	public void collapseToolbar() {
		setExpanded(false, true);
	}
}
