/*
 * Keeps the image's placement in one Matrix, drawn with MATRIX scale type. ensurePlaced sets the
 * starting scale and position and is re-armed whenever the drawable or the view size changes, so a
 * new image or a resize undoes the user's moves. Pinches feed a ScaleGestureDetector and
 * one-finger drags track the last touch point; both edit the matrix with post operations and push
 * it back with setImageMatrix. Both gestures read the image's current centre and size from
 * getCurrentImageRect, which maps the drawable's intrinsic bounds through the matrix.
 */
package com.calridex.facecover.view.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image the user places over a video: it starts centred at a third of the view's
 * shorter side, one finger moves it and two fingers resize it, and its centre stays inside the
 * view. {@link #getCurrentImageRect()} tells where it is, in view pixels.
 */
public class TransformImageView extends ImageView {

    /**
     * The image's longer side starts at this share of the view's shorter side; a pinch keeps it
     * between MIN_FRACTION of that side and the whole side.
     */
    private static final float INITIAL_FRACTION = 1f / 3f;
    private static final float MIN_FRACTION = 0.08f;

    /**
     * Changed in place, then passed to setImageMatrix after each change.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * False until the matrix has been set for the current drawable and view size.
     */
    private boolean placed;
    private float lastX;
    private float lastY;
    private ScaleGestureDetector scaleDetector;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The matrix set through setImageMatrix is used for drawing only with MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleAroundCentre(detector.getScaleFactor());
                return true;
            }
        });
    }

    /**
     * The image's bounds after the user's moves, in the view's coordinates; empty without an image.
     */
    public RectF getCurrentImageRect() {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return rect;
        }
        // Places the image first if the view already has a size, so a rect read before the first
        // layout pass still reflects the starting placement.
        ensurePlaced();
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable drops the old placement; if the view has no size yet, onSizeChanged
        // places it later.
        placed = false;
        ensurePlaced();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placed = false;
        ensurePlaced();
    }

    private void ensurePlaced() {
        Drawable drawable = getDrawable();
        if (placed || drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // Example: view 900x1200, image 400x200 gives target 300 and scale 0.75, so the image is
        // 300x150 and is shifted by (300, 525) to sit centred.
        float target = Math.min(getWidth(), getHeight()) * INITIAL_FRACTION;
        float scale = target / Math.max(imageWidth, imageHeight);
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - imageWidth * scale) / 2f,
                (getHeight() - imageHeight * scale) / 2f);
        setImageMatrix(imageMatrix);
        placed = true;
    }

    private void scaleAroundCentre(float factor) {
        RectF rect = getCurrentImageRect();
        if (rect.isEmpty()) {
            return;
        }
        // Example: shorter side 900 gives limits 72 and 900; a 300 px image pinched by 1.5 becomes
        // 450, while a step that would cross a limit is skipped whole, not clamped.
        float shorterSide = Math.min(getWidth(), getHeight());
        float size = Math.max(rect.width(), rect.height()) * factor;
        if (size < shorterSide * MIN_FRACTION || size > shorterSide) {
            return;
        }
        // Pivoting on the image's centre resizes it in place instead of toward the fingers.
        imageMatrix.postScale(factor, factor, rect.centerX(), rect.centerY());
        setImageMatrix(imageMatrix);
    }

    private void moveBy(float dx, float dy) {
        RectF rect = getCurrentImageRect();
        // Only the centre is clamped, so up to half the image can hang outside the view; for
        // example width 900, centre 880 and dx 50 give 930, clamped to 900, a move of 20.
        float centreX = Math.max(0, Math.min(getWidth(), rect.centerX() + dx));
        float centreY = Math.max(0, Math.min(getHeight(), rect.centerY() + dy));
        imageMatrix.postTranslate(centreX - rect.centerX(), centreY - rect.centerY());
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event, including one-finger ones, so it can notice when a second
        // finger arrives.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over a drag that started on the image.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging needs exactly one finger and no pinch in progress, so a pinch does not
                // also move the image.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    moveBy(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                // The finger at the action index is lifting; whichever of pointers 0 and 1 stays
                // becomes the drag origin, so the image does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            }
            default:
                // Every event is consumed while an image is set, so the whole gesture comes to
                // this view.
                return true;
        }
    }
}
