package com.calridex.facecover.paint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The doodle layer over the photo being covered: while touches are allowed, a finger draws strokes
 * into a transparent bitmap as large as the view, which is drawn (and so captured) with the photo.
 * With a pen image set, a stroke stamps that image along the finger's path instead of a line.
 */
public class PaintView extends View {

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private final Path mPath = new Path();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private final Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	private Bitmap mPen;
	private float mLastX, mLastY;
	private boolean mCanTouch = true;
	private boolean mHasDrawing;

	public PaintView(Context context) {
		this(context, null);
	}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
	}

	/** false lets every touch pass to the views below. */
	public void setCanTouch(boolean canTouch) {
		mCanTouch = canTouch;
	}

	/** Whether anything has been drawn. */
	public boolean hasDrawing() {
		return mHasDrawing;
	}

	/** The image a stroke stamps along its path; null draws plain lines. */
	public void setPen(Bitmap pen) {
		mPen = pen;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		}
		mBitmap = bitmap;
		mCanvas = canvas;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		}
		if (mPen == null) {
			canvas.drawPath(mPath, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mCanTouch || mCanvas == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			mPath.moveTo(x, y);
			stamp(x, y);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPen != null) {
				// Stamps spaced by a third of the pen's width along the move.
				float step = Math.max(1, mPen.getWidth() / 3f);
				float dx = x - mLastX, dy = y - mLastY;
				float distance = (float) Math.sqrt(dx * dx + dy * dy);
				if (distance < step) {
					return true;
				}
				for (float d = step; d <= distance; d += step) {
					stamp(mLastX + dx * d / distance, mLastY + dy * d / distance);
				}
			} else {
				mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
			}
			mLastX = x;
			mLastY = y;
			mHasDrawing = true;
			break;
		case MotionEvent.ACTION_UP:
			if (mPen == null) {
				mPath.lineTo(x, y);
				mCanvas.drawPath(mPath, mPaint);
			}
			mPath.reset();
			mHasDrawing = true;
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void stamp(float x, float y) {
		if (mPen != null) {
			mCanvas.drawBitmap(mPen, x - mPen.getWidth() / 2f, y - mPen.getHeight() / 2f, mBitmapPaint);
			mHasDrawing = true;
		}
	}
}
