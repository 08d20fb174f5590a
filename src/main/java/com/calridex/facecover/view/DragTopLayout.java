package com.calridex.facecover.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A top view with a content view below it that can be dragged up over it: the content slides
 * between open (just below the whole top view) and collapsed ({@code collapseOffset} px of the top
 * view left showing), and settles at the nearer end when let go. While touch mode is off (the
 * content's list is not at its top) drags go to the content instead.
 */
public class DragTopLayout extends FrameLayout {

	private final ViewDragHelper dragHelper;
	private int topViewId = -1;
	private int dragContentViewId = -1;
	private View topView;
	private View dragContentView;
	private int collapseOffset;
	private boolean overDrag = true;
	private boolean shouldIntercept = true;
	/** Top of the content view; -1 until the first layout, which opens the top view. */
	private int contentTop = -1;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == dragContentView;
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				return getHeight();
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				int max = overDrag ? getHeight() : topHeight();
				return Math.max(collapseOffset, Math.min(top, max));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				contentTop = top;
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				boolean open = yvel > 0 || (yvel == 0 && contentTop > (topHeight() + collapseOffset) / 2);
				dragHelper.settleCapturedViewAt(releasedChild.getLeft(), open ? topHeight() : collapseOffset);
				ViewCompat.postInvalidateOnAnimation(DragTopLayout.this);
			}
		});
	}

	public void setTopViewId(int id) {
		topViewId = id;
		requestLayout();
	}

	public void setDragContentViewId(int id) {
		dragContentViewId = id;
		requestLayout();
	}

	/** Px of the top view still showing when the content is pulled all the way up. */
	public void setCollapseOffset(int px) {
		collapseOffset = px;
		requestLayout();
	}

	/** Whether the content may be pulled down below the top view. */
	public void setOverDrag(boolean overDrag) {
		this.overDrag = overDrag;
	}

	/** true lets the layout take drags; false leaves them to the content. */
	public void setTouchMode(boolean shouldIntercept) {
		this.shouldIntercept = shouldIntercept;
	}

	public void openTopView(boolean anim) {
		if (dragContentView == null || !anim) {
			contentTop = -1;
			requestLayout();
		} else if (dragHelper.smoothSlideViewTo(dragContentView, dragContentView.getLeft(), topHeight())) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private int topHeight() {
		return topView == null ? 0 : topView.getHeight();
	}

	private void findViews() {
		topView = topViewId != -1 ? findViewById(topViewId) : getChildAt(0);
		dragContentView = dragContentViewId != -1 ? findViewById(dragContentViewId) : getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		findViews();
		if (dragContentView != null) {
			// Collapsed, the content fills everything below the top view's remaining strip.
			int height = Math.max(0, getMeasuredHeight() - collapseOffset);
			dragContentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		findViews();
		if (topView == null || dragContentView == null) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		int width = right - left;
		topView.layout(0, 0, width, topView.getMeasuredHeight());
		if (contentTop == -1 || !overDrag && contentTop > topView.getMeasuredHeight()) {
			contentTop = topView.getMeasuredHeight();
		}
		dragContentView.layout(0, contentTop, width, contentTop + dragContentView.getMeasuredHeight());
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!shouldIntercept) {
			dragHelper.cancel();
			return false;
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		return true;
	}
}
