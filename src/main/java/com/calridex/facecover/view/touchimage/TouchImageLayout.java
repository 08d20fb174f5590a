/*
 * Hosts TouchImageView stickers in a FrameLayout, keeping them both as child views and in a list,
 * along with a running count of GIF-type stickers. Each added sticker gets this layout as its
 * touch listener, so selection, removal, refresh and file-type changes come back through the
 * callbacks below. The list order follows selection, since a selected sticker moves to the end.
 */
package com.calridex.facecover.view.touchimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 存放TouchImageView，管理该ImageView的所有操作
 */
public class TouchImageLayout extends FrameLayout implements TouchImageView.OnTouchViewListener {
    /**
     * 当前正在编辑的TouchImageView，只允许同时编辑一个
     */
    private TouchImageView editableView;
    /**
     * Rises on a GIF add, falls on a GIF removal, and changes on IMAGE/GIF type switches through
     * onFileTypeChanged.
     */
    private int gifCount;

    /**
     * Created lazily by addImageView or getViews, so removeImageView, setEditableView and
     * onTouchViewSelected expect one of those to have run first.
     */
    private ArrayList<TouchImageView> views;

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
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A touch that reaches the layout itself, not taken by a sticker, ends editing on every
        // sticker before normal handling.
        setAllEditabled(false);
        return super.onTouchEvent(motionEvent);
    }

    public void addImageView(TouchImageView touchImageView) {
        touchImageView.setOnTouchViewListener(this);
        if (views == null) {
            views = new ArrayList<>();
        }
        views.add(touchImageView);
        // 文件类型 2 为 GIF
        if (touchImageView.getFileType() == TouchImageView.FILE_TYPE_GIF) {
            gifCount++;
        }
        // The layer is the list size after adding, so the first sticker gets 1 and the third gets
        // 3.
        touchImageView.setLayer(views == null ? 0 : views.size());
        TouchImageLayout.this.addView(touchImageView);
    }

    public void removeImageView(TouchImageView touchImageView) {
        // Matches by identity, so the GIF count only drops when this exact instance is found.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) == touchImageView) {
                TouchImageLayout.this.removeView(views.get(i));
                if (touchImageView.getFileType() == TouchImageView.FILE_TYPE_GIF) {
                    gifCount--;
                }
                views.remove(i);
            }
        }
        // Editing is cleared even when no match was found.
        setAllEditabled(false);
    }

    /**
     * 设置所有贴图的可编辑状态，并清除当前编辑的贴图
     */
    public void setAllEditabled(boolean editabled) {
        if (views != null && !views.isEmpty()) {
            for (TouchImageView touchImageView : views) {
                touchImageView.setEditable(editabled);
            }
        }
        editableView = null;
    }

    /**
     * 设置是否响应用户的触摸
     */
    public void setAllTouchabled(boolean touchabled) {
        setAllEditabled(false);
        if (views != null && !views.isEmpty()) {
            for (TouchImageView touchImageView : views) {
                touchImageView.setTouchable(touchabled);
            }
        }
    }

    /**
     * 设置一个贴图的可编辑状态，其余贴图设为相反状态
     *
     * @param touchImageView 需要设置编辑的贴图
     */
    public void setEditableView(TouchImageView touchImageView, boolean editabled) {
        // With editabled false, the chosen sticker turns non-editable while the others turn
        // editable, yet editableView still records the chosen one.
        for (TouchImageView imageView : views) {
            if (imageView == touchImageView) {
                imageView.setEditable(editabled);
                editableView = imageView;
            } else {
                imageView.setEditable(!editabled);
            }
        }
    }

    public int getGifCount() {
        return gifCount;
    }

    /**
     * Returns the live list, so changes made through it skip the GIF counting.
     */
    public ArrayList<TouchImageView> getViews() {
        if (views == null) {
            views = new ArrayList<>();
        }
        return views;
    }

    public TouchImageView getEditableView() {
        return editableView;
    }

    @Override
    public void onTouchViewRemove(TouchImageView touchImageView) {
        removeImageView(touchImageView);
    }

    @Override
    public void onTouchViewSelected(TouchImageView touchImageView) {
        setEditableView(touchImageView, true);
        // 选中的贴图移到列表末尾
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) == touchImageView) {
                views.remove(i);
                views.add(touchImageView);
                break;
            }
        }
    }

    @Override
    public void onTouchViewRefresh(TouchImageView touchImageView) {
        touchImageView.refresh();
    }

    @Override
    public void onFileTypeChanged(int preType, int nextType) {
        // Switches involving any other type leave the count unchanged.
        if (preType == TouchImageView.FILE_TYPE_IMAGE && nextType == TouchImageView.FILE_TYPE_GIF) {
            gifCount++;
        } else if (preType == TouchImageView.FILE_TYPE_GIF && nextType == TouchImageView.FILE_TYPE_IMAGE) {
            gifCount--;
        }
    }
}
