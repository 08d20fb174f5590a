package com.calridex.facecover.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The square preview of the photo confirm screens: the picture is drawn at an offset that a drag
 * moves, and fixTranslationXY keeps the view covered by the picture where it can be.
 */
public class SuperImageView extends ImageView {
	private Bitmap bitmap;
	private float translationX, translationY;
	private float lastX, lastY;

	public SuperImageView(Context context) {
		super(context);
	}

	public SuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmap(Bitmap bitmap, int x, int y) {
		this.bitmap = bitmap;
		translationX = x;
		translationY = y;
		invalidate();
	}

	/** Pulls the offset back so that no gap shows on a side the picture is big enough to cover. */
	public void fixTranslationXY() {
		if (bitmap == null) return;
		translationX = fix(translationX, bitmap.getWidth(), getWidth());
		translationY = fix(translationY, bitmap.getHeight(), getHeight());
		invalidate();
	}

	private static float fix(float t, int size, int viewSize) {
		if (viewSize == 0 || size < viewSize) return t;
		if (t > 0) return 0;
		if (t + size < viewSize) return viewSize - size;
		return t;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			translationX += event.getX() - lastX;
			translationY += event.getY() - lastY;
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			fixTranslationXY();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, translationX, translationY, null);
		} else {
			super.onDraw(canvas);
		}
	}
}
