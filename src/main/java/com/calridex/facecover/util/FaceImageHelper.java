/*
 * Places face stickers into a TouchImageLayout and converts lengths between screen pixels and a
 * 750-unit design width. addFaceImage always creates a new view at a given center, while
 * addFaceView fills the layout's editable view or adds a new one, refusing further GIF views once
 * the layout holds two. The conversion helpers multiply or divide by PopupUtils.screenWidth, which
 * must be set before they give scaled results. A singleton also keeps shared lists of cached names
 * and paths and a list of classifies.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.widget.Toast;

import com.calridex.facecover.R;
import com.calridex.facecover.data.model.MaterialClassifyEntity;
import com.calridex.facecover.view.touchimage.TouchImageLayout;
import com.calridex.facecover.view.touchimage.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FaceImageHelper {

    //单例模式
    private static FaceImageHelper instance = new FaceImageHelper();

    /**
     * Static, so shared by all callers; getInstance replaces both lists with new empty ones on
     * every call, dropping earlier contents.
     */
    private static ArrayList<String> cachedPaths;
    private static ArrayList<String> cachedNames;

    private static List<MaterialClassifyEntity> classifies;

    private FaceImageHelper() {
    }

    public static FaceImageHelper getInstance() {
        cachedNames = new ArrayList<>();
        cachedPaths = new ArrayList<>();
        return instance;
    }

    public void setClassifies(List<MaterialClassifyEntity> classifies) {
        // Assigns the static field, so the list is shared by every caller rather than held per
        // instance.
        this.classifies = classifies;
    }

    /**
     * Needs setClassifies to have been given a non-null list and getInstance to have run, since
     * all three lists are cleared without null checks.
     */
    public void clearAll() {
        classifies.clear();
        cachedNames.clear();
        cachedPaths.clear();
    }

    public static void addFaceImage(Context context, TouchImageLayout imageLayout, float x, float y, float width, float height, String faceId, String path, boolean isGif, boolean needOffset) {
        File file = new File(path);
        final TouchImageView imageView = new TouchImageView(context);
        imageView.setFaceId(faceId);
        // With needOffset the center moves right by 200 and down by 200 less the control
        // drawable's height: x 50, y 80 and a 40-pixel control give (250, 240).
        if (needOffset) {
            x += 200.0f;
            y = 200.0f + y - imageView.getControlDrawable().getIntrinsicHeight();
        }
        imageView.setCenterPoint(new PointF(x, y));
        imageView.setImageScale(width * height);
        if (isGif) {
            // An invalid GIF file leaves the reset view out of the layout; a read error after
            // validation is only logged, and the view is still played and added.
            if (!FileUtils.isValidFile(path)) {
                imageView.reset();
                return;
            }
            try {
                imageView.setBytes(org.apache.commons.io.FileUtils.readFileToByteArray(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageView.playGif();
        } else {
            // A file BitmapFactory cannot decode gives a null bitmap, and the view is added
            // anyway.
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        imageLayout.addImageView(imageView);
    }

    public static void addFaceView(Context context, TouchImageLayout imageLayout, String path, String faceId, boolean isGif) {
        File file = new File(path);
        final TouchImageView currentImageView = imageLayout.getEditableView();
        // Without an editable view a new one is created; it is added only when its content loads,
        // and a GIF is refused with a toast once the layout already holds two.
        if (currentImageView == null) {
            final TouchImageView imageView = new TouchImageView(context);
            imageView.reset();
            imageView.setFaceId(faceId);
            if (isGif) {
                if (imageLayout.getGifCount() < 2) {
                    if (!FileUtils.isValidFile(path)) {
                        imageView.reset();
                    } else {
                        try {
                            imageView.setBytes(org.apache.commons.io.FileUtils.readFileToByteArray(file));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        imageView.playGif();
                        imageLayout.addImageView(imageView);
                    }
                } else {
                    Toast.makeText(context, R.string.at_most_gif_count, Toast.LENGTH_SHORT).show();
                }

            } else {
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
                imageLayout.addImageView(imageView);
            }

        } else {
            // The editable view is reset and given the new face id before the GIF limit check, so
            // a refused GIF still leaves it cleared.
            currentImageView.reset();
            currentImageView.setFaceId(faceId);
            if (isGif) {
                // When the editable view's getFileType() returns 2, loading a GIF into it is
                // allowed even though the layout already holds two GIFs.
                if (imageLayout.getGifCount() < 2 || currentImageView.getFileType() == 2) {
                    if (!FileUtils.isValidFile(path)) {
                        currentImageView.reset();
                    } else {
                        try {
                            currentImageView.setBytes(org.apache.commons.io.FileUtils.readFileToByteArray(file));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        currentImageView.playGif();
                    }
                } else {
                    Toast.makeText(context, R.string.at_most_gif_count, Toast.LENGTH_SHORT).show();
                }
            } else {
                currentImageView.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
    }

    //测量长度
    public static float designToPx(int size, float num) {
        // Multiplies by size over screenWidth: with a 1080-pixel screen and size 750, 108 becomes
        // 75; a zero width returns num unchanged instead of dividing by zero.
        if (PopupUtils.screenWidth != 0) {
            return num * size / PopupUtils.screenWidth;
        }
        return num;
    }

    /**
     * Same formula as designToPx; the width and height variants differ only in name.
     */
    public static float designToPxByWidth(int size, float num) {
        if (PopupUtils.screenWidth != 0) {
            return num * size / PopupUtils.screenWidth;
        }
        return num;
    }

    public static float designToPxByHeight(int size, float num) {
        if (PopupUtils.screenWidth != 0) {
            return num * size / PopupUtils.screenWidth;
        }
        return num;
    }

    public static float normalizeAngle(float angle) {
        // Java's float remainder keeps the sign, so -90 stays -90 here and is lifted to 270; 450
        // becomes 90 and 360 becomes 0.
        angle = angle % 360.0f;
        if (angle < 0.0f) {
            angle += 360.0f;
        }
        return angle;
    }

    /**
     * All three toPx helpers apply the same conversion with size 750.
     */
    public static float toPxFromWidth(float num) {
        return designToPx(750, num);
    }

    public static float toPxFromHeight(float num) {
        return designToPxByWidth(750, num);
    }

    public static float toPxFromDepth(float num) {
        return designToPxByHeight(750, num);
    }

    //设计尺寸
    public static float pxToDesign(int size, float num) {
        // Inverse of designToPx: with a 1080-pixel screen and size 750, 75 becomes 108; a zero
        // width again returns num as is.
        if (PopupUtils.screenWidth != 0) {
            return PopupUtils.screenWidth * num / size;
        }
        return num;
    }

    public static float pxToDesignWidth(int size, float num) {
        if (PopupUtils.screenWidth != 0) {
            return PopupUtils.screenWidth * num / size;
        }
        return num;
    }

    public static float pxToDesignHeight(int size, float num) {
        if (PopupUtils.screenWidth != 0) {
            return PopupUtils.screenWidth * num / size;
        }
        return num;
    }

    /**
     * All three fromPx helpers apply the same inverse conversion with size 750.
     */
    public static float fromPxWidth(float num) {
        return pxToDesign(750, num);
    }

    public static float fromPxHeight(float num) {
        return pxToDesignWidth(750, num);
    }

    public static float fromPxDepth(float num) {
        return pxToDesignHeight(750, num);
    }


}
