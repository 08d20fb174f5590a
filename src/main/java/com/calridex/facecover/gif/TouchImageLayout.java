/*
 * Stacks TouchImageView children in a FrameLayout and tracks them in a list, along with a count of
 * those with file type 2 and the currently selected one. Children report deletion, selection,
 * bitmap and file type changes back through onTouchViewListener. A touch that reaches the layout
 * itself deselects them all.
 */
package com.calridex.facecover.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class TouchImageLayout extends FrameLayout implements TouchImageView.onTouchViewListener {
    private ArrayList<TouchImageView> views;
    private TouchImageView mView;
    private int gifCount;

    public TouchImageLayout(Context context) {
        super(context);
    }

    public TouchImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (views != null) {
            setAllEditabled(false);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Registers this layout as the view's listener; the layer is the list size after adding, so
     * the first view gets layer 1.
     */
    public void addTouchImage(TouchImageView view) {
        view.setOnTouchViewListener(this);
        if (views == null) {
            views = new ArrayList<>();
        }
        views.add(view);
        if (view.getFileType() == 2) {
            gifCount++;
        }
        view.setLayer(views == null ? 0: views.size());
        addView(view);
    }

    /**
     * Matches by identity, removes the view from both the layout and the list, keeps gifCount in
     * step and then clears every selection.
     */
    public void removeTouchImage(TouchImageView imageView) {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) == imageView) {
                removeView(views.get(i));
                if (imageView.getFileType() == 2) {
                    gifCount--;
                }
                views.remove(i);
            }
        }
        setAllEditabled(false);
    }

    /**
     * Requires views to be non-null, which holds after the first addTouchImage call.
     */
    public void setAllEditabled(boolean isFlag) {
        for (TouchImageView imageView: views) {
            imageView.setEditable(isFlag);
        }
        mView = null;
    }

    /**
     * With isFlag true only imageView is editable; with false every other view becomes editable
     * instead. mView is set to imageView in both cases.
     */
    public void setEditabled(TouchImageView imageView, boolean isFlag) {
        for (TouchImageView view: views) {
            //选中的或者原先没选中的
            if (view == imageView) {
                view.setEditable(isFlag);
                mView = view;
            } else {
                view.setEditable(!isFlag);
            }
        }
    }

    public int getGifCount() {
        return gifCount;
    }

    public ArrayList<TouchImageView> getViews() {
        return views;
    }

    public TouchImageView getEditableView() {
        return mView;
    }

    @Override
    public void onDelete(TouchImageView imageView) {
        removeTouchImage(imageView);
    }

    @Override
    public void onEditable(TouchImageView imageView) {
        // Moves the selected view to the end of the list, so the last entry is the latest
        // selection; its layer is not changed.
        setEditabled(imageView, true);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) == imageView) {
                views.remove(i);
                views.add(imageView);
                break;
            }
        }
    }

    @Override
    public void onBitmapChange(TouchImageView view) {
        view.setImageMirrorBitmap();
    }

    @Override
    public void onFileTypeChange(int oldType, int newType) {
        //bitmap -> gif
        if (oldType == 1 && newType == 2) {
            gifCount++;
        }
        //gif -> bitmap
        else if (oldType == 2 && newType == 1) {
            gifCount--;
        }
    }
}
