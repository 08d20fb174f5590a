/*
 * Draws a switch from the single isOpen flag: onDraw paints the track and thumb from it, and
 * onMeasure asks for a default 50 by 28 dp. A tap goes through onClick, which flips the flag and
 * then tells the listener.
 */
package com.calridex.facecover.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb, left when off and right (green) when on.
 * A tap turns it over and tells the listener; setState only shows a state, telling nobody.
 */
public class SlideSwitch extends View implements View.OnClickListener {

	public interface SlideListener {
		void open();

		void close();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOpen;
	private SlideListener listener;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	public void setState(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		// The flag flips first so the branch below reads the new state; a tap on an off switch
		// calls open.
		setState(!isOpen);
		if (listener != null) {
			if (isOpen) {
				listener.open();
			} else {
				listener.close();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		// At density 2, dp is 2 and the wanted size is 100 by 56 px; resolveSize gives way when
		// the parent's spec is exact or smaller.
		setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec), resolveSize((int) (28 * dp), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(isOpen ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xdd, 0xdd, 0xdd));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// With h 56, r is 28 and inset is 4, so the thumb has radius 24 and its centre sits at x
		// 28 when off or w minus 28 when on.
		float inset = h / 14;
		canvas.drawCircle(isOpen ? w - r : r, r, r - inset, paint);
	}
}
