package com.calridex.facecover.gif;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cover (sticker) of the old generation's gif.TouchImageLayout: the same view as
 * view.touchimage.TouchImageView (drag, pinch to scale and turn, delete, mirror and control handles,
 * gif playback), under the names its callers use.
 */
public class TouchImageView extends com.calridex.facecover.view.touchimage.TouchImageView {

    /**
     * Told about the user's actions on a cover; TouchImageLayout implements it.
     */
    public interface onTouchViewListener {
        /** The delete handle was tapped. */
        void onDelete(TouchImageView view);

        /** The cover was touched: it becomes the one being edited. */
        void onEditable(TouchImageView view);

        /** The mirror handle was tapped. */
        void onBitmapChange(TouchImageView view);

        /** 1 is a still image, 2 a gif. */
        void onFileTypeChange(int oldType, int newType);
    }

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchViewListener(final onTouchViewListener listener) {
        setOnTouchViewListener(listener == null ? null : new OnTouchViewListener() {
            @Override
            public void onTouchViewSelected(com.calridex.facecover.view.touchimage.TouchImageView view) {
                listener.onEditable(TouchImageView.this);
            }

            @Override
            public void onTouchViewRemove(com.calridex.facecover.view.touchimage.TouchImageView view) {
                listener.onDelete(TouchImageView.this);
            }

            @Override
            public void onTouchViewRefresh(com.calridex.facecover.view.touchimage.TouchImageView view) {
                listener.onBitmapChange(TouchImageView.this);
            }

            @Override
            public void onFileTypeChanged(int preType, int nextType) {
                listener.onFileTypeChange(preType, nextType);
            }
        });
    }

    /** Flips the cover horizontally. */
    public void setImageMirrorBitmap() {
        refresh();
    }

    public boolean isMirror() {
        return getFaceMask();
    }

    /** Starts the gif given to setBytes. */
    public void startAnimation() {
        playGif();
    }
}
