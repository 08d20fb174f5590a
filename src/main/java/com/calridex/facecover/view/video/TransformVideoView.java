/*
 * Overrides computeVideoMatrix so that the video covers the view, scaled further by a zoom between
 * 1 and MAX_ZOOM and shifted by a dragged offset. zoom, offsetX and offsetY are the shared state:
 * the pinch listener changes zoom, and the touch handler adds finger movement to the offset. Both
 * then call updateVideoTransform, which reaches computeVideoMatrix, and that clamps the offset so
 * the view stays covered. Drags follow the mean position of all fingers down, so a pinch can pan
 * at the same time.
 */
package com.calridex.facecover.view.video;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * TextureVideoView whose video fills the view (centre crop) and can be moved with a finger and
 * zoomed with two, always keeping the view covered. Used by the trim screen's square preview.
 */
public class TransformVideoView extends TextureVideoView {

    private static final float MAX_ZOOM = 4f;

    /**
     * Multiplies the cover scale; 1 means the video just covers the view.
     */
    private float zoom = 1f;
    /**
     * The video's shift from the view's centre in view pixels; touches may push it out of range,
     * and the next computeVideoMatrix clamps it back.
     */
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private ScaleGestureDetector scaleDetector;

    public TransformVideoView(Context context) {
        this(context, null);
    }

    public TransformVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                updateVideoTransform();
                return true;
            }
        });
    }

    public boolean isPlaying() {
        return isPlayerPlaying();
    }

    /**
     * In milliseconds, or -1 until the video is prepared.
     */
    public int getDuration() {
        return getDurationMs();
    }

    @Override
    protected Matrix computeVideoMatrix(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        // Example: view 1080x1080, video 1920x1080 at zoom 1 gives cover = max(0.5625, 1) = 1 and
        // content 1920x1080, so maxOffsetX is 420 and maxOffsetY is 0, which allows only
        // horizontal dragging.
        float cover = Math.max((float) viewWidth / videoWidth, (float) viewHeight / videoHeight) * zoom;
        float contentWidth = videoWidth * cover;
        float contentHeight = videoHeight * cover;
        float maxOffsetX = (contentWidth - viewWidth) / 2f;
        float maxOffsetY = (contentHeight - viewHeight) / 2f;
        // Clamping here also pulls the offset back in after a zoom-out shrinks the allowed range.
        offsetX = Math.max(-maxOffsetX, Math.min(maxOffsetX, offsetX));
        offsetY = Math.max(-maxOffsetY, Math.min(maxOffsetY, offsetY));
        Matrix matrix = new Matrix();
        // Undoes the texture's stretch over the view as the parent does, but with content larger
        // than the view; the translation comes after the scale, so it is in view pixels.
        matrix.setScale(contentWidth / viewWidth, contentHeight / viewHeight, viewWidth / 2f, viewHeight / 2f);
        matrix.postTranslate(offsetX, offsetY);
        return matrix;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the video size is known there is nothing to move, so events get the default
        // handling.
        if (getVideoWidth() <= 0 || getVideoHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A finger arriving or leaving shifts the mean position; resetting here keeps the
                // next move from treating that shift as a drag.
                lastX = focusX(event);
                lastY = focusY(event);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = focusX(event);
                float y = focusY(event);
                // Example: two fingers moving 10 px right together shift the video 10 px, while a
                // symmetric pinch leaves the mean in place and changes only the zoom.
                offsetX += x - lastX;
                offsetY += y - lastY;
                lastX = x;
                lastY = y;
                updateVideoTransform();
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * Mean position of the pointers that stay down, so that lifting a finger does not jump.
     */
    private static float focusX(MotionEvent event) {
        return focus(event, true);
    }

    private static float focusY(MotionEvent event) {
        return focus(event, false);
    }

    private static float focus(MotionEvent event, boolean x) {
        // On POINTER_UP the lifting pointer is still in the event, so it is skipped; for other
        // actions skip is -1 and every pointer counts.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            sum += x ? event.getX(i) : event.getY(i);
            count++;
        }
        return count == 0 ? 0 : sum / count;
    }
}
