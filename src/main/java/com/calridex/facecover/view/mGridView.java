/*
 * Draws two vertical and two horizontal semi-transparent white lines that split the view into a
 * three-by-three grid. When the set screen width is positive it replaces the view's own width for
 * the columns; the rows always use the view's height.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The rule-of-thirds grid over the camera preview, as wide as the screen width it is given. */
public class mGridView extends View {
	private final Paint paint = new Paint();
	private int screenWidth;

	public mGridView(Context context) {
		super(context);
		paint.setColor(0x88FFFFFF);
	}

	public mGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x88FFFFFF);
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: with w 1080 the vertical lines fall at x 360 and 720. The float division keeps
		// fractions for widths not divisible by 3.
		int w = screenWidth > 0 ? screenWidth : getWidth();
		int h = getHeight();
		for (int i = 1; i < 3; i++) {
			canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, paint);
			canvas.drawLine(0, h * i / 3f, w, h * i / 3f, paint);
		}
	}
}
