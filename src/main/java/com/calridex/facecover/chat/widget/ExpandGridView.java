package com.calridex.facecover.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calridex.facecover.view.MyGridView;

/**
 * A page of the emoticon and cover pagers: view/MyGridView, as high as all its rows, so it never scrolls itself.
 */
public class ExpandGridView extends MyGridView {

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
