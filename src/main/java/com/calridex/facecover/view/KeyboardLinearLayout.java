/*
 * Reads keyboard changes from size changes alone: any shrink of the height counts as showing and
 * any growth as hiding, so other resizes are reported the same way.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells when the soft keyboard shows (-3) or hides (-2), seen as its height
 * shrinking or growing back.
 */
public class KeyboardLinearLayout extends LinearLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface OnKeyBoardStateChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private OnKeyBoardStateChangeListener listener;

	public KeyboardLinearLayout(Context context) {
		super(context);
	}

	public KeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyBoardStateChangeListener(OnKeyBoardStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first sizing, which is skipped; a change of width alone reports
		// nothing.
		if (listener != null && oldh != 0 && h != oldh) {
			listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}
}
