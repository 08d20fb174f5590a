/*
 * Holds the material catalogue and places material images, still or GIF, onto a TouchImageLayout.
 * It also converts lengths between screen and design widths. setMaterialClassifies must run before
 * addImage, addImageAt or getMaterialPath, which resolve a material's file path by id from that
 * shared static list. addImage either refills the layout's editable view or adds a new
 * TouchImageView, keeping GIFs under two; addImageAt adds at a given centre and scale. The scale
 * helpers map values between a 750-unit design width and Tools.screenWH.x, and return the input
 * unchanged when the screen size is unknown.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.widget.Toast;

import com.calridex.facecover.R;
import com.calridex.facecover.entity.MateralClassifyEntity;
import com.calridex.facecover.entity.MateralEntity;
import com.calridex.facecover.gif.TouchImageLayout;
import com.calridex.facecover.gif.TouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoverUtils {
    //素材分类列表，其中包括每个素材的信息
    private static List<MateralClassifyEntity> materialClassifies;
    private static ArrayList<String> selectedPaths;
    private static ArrayList<String> selectedIds;
    private static CoverUtils INSTANCE = new CoverUtils();
    private CoverUtils() {
    }

    /**
     * Each call replaces both selection lists with new empty ones before returning the single
     * instance.
     */
    public static CoverUtils getInstance() {
        selectedPaths = new ArrayList<>();
        selectedIds = new ArrayList<>();
        return INSTANCE;
    }

    public void setMaterialClassifies(List<MateralClassifyEntity> list) {
        materialClassifies = list;
    }

    /**
     * Clears the catalogue list in place, so the list object the caller passed to
     * setMaterialClassifies is emptied too.
     */
    public void clear() {
        materialClassifies.clear();
        selectedPaths.clear();
        selectedIds.clear();
    }

    /**
     * The view is centred at (left, top) and scaled by faceScale × materialScale. With isFromAuto,
     * both coordinates shift by 200, and top then moves up by the control drawable's intrinsic
     * height. Unlike addImage, no GIF count limit is checked here.
     */
    public static void addImageAt(Context context, TouchImageLayout layout, float left, float top, float faceScale, float materialScale, String classifyId, String id, boolean isGif, boolean isFromAuto) {
        String path = getMaterialPath(classifyId, id);
        File file = new File(path);
        TouchImageView dv = new TouchImageView(context);
        dv.setFaceId(id);

        if (isFromAuto) {
            left = left + 200;
            top = top + 200 - dv.getControlDrawable().getIntrinsicHeight();
        }

        dv.setCenterPoint(new PointF(left, top));
        dv.setImageScale(faceScale * materialScale);

        if (isGif) {
            dv.setBytes(Tools.getByte(file));
            dv.startAnimation();
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            dv.setImageBitmap(bitmap);
        }

        layout.addTouchImage(dv);
    }

    /**
     * Without an editable view, a new view is created. A GIF is added only while the layout holds
     * fewer than two; otherwise a toast is shown and nothing is added. With an editable view, its
     * face id and content are replaced in place, and no new view is added.
     */
    public static void addImage(Context context, TouchImageLayout layout, String classifyId, String id, boolean isGif) {
        String path = getMaterialPath(classifyId, id);
        File file = new File(path);
        TouchImageView editingView = layout.getEditableView();
        if (editingView == null) {
            TouchImageView dv = new TouchImageView(context);
            dv.setFaceId(id);
            if (isGif) {
                if (layout.getGifCount() < 2) {
                    dv.setBytes(Tools.getByte(file));
                    dv.startAnimation();
                    layout.addTouchImage(dv);
                } else {
                    Toast.makeText(context, R.string.at_most_gif_count, Toast.LENGTH_SHORT).show();
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                dv.setImageBitmap(bitmap);
                layout.addTouchImage(dv);
            }
        } else {
            editingView.setFaceId(id);
            if (isGif) {
                // Replacing the edited view's content allows a GIF while fewer than two are on the
                // layout, or when the edited view already holds one.
                if (layout.getGifCount() < 2 || editingView.getFileType() == 2) {
                    editingView.setBytes(Tools.getByte(file));
                    editingView.startAnimation();
                } else {
                    Toast.makeText(context, R.string.at_most_gif_count, Toast.LENGTH_SHORT).show();
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                editingView.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * Scans every category for the first material whose id equals materialId. The path is
     * IMAGE_CREATEPATH + classifyId + "/" + the material's url, built from the classifyId
     * argument. Returns "" when no material matches.
     */
    public static String getMaterialPath(String classifyId, String materialId) {
        for (int i = 0; i < materialClassifies.size(); i++) {
            MateralClassifyEntity classify = materialClassifies.get(i);
            List<MateralEntity> materials = classify.getMateralEntities();
            for (int j = 0; j < materials.size(); j++) {
                MateralEntity mater = materials.get(j);
                if (mater.getId().equals(materialId)) {
                    return Constants.IMAGE_CREATEPATH + classifyId + "/" + mater.getMateralUrl();
                }
            }
        }
        return "";
    }

    //将当前屏幕上的尺寸转换为设计时的尺寸
    public static float scaleByScreenWidth(int designWidth, float dpValue) {
        // Screen to design: value × designWidth / screen width. On a screen 1080 wide with
        // designWidth 750, 540 becomes 750 × 540 / 1080 = 375.
        return Tools.screenWH != null ? designWidth * dpValue / Tools.screenWH.x : dpValue;
    }
    /**
     * The ratio and factor variants apply the same formula and fallback.
     */
    public static float scaleByScreenWidthRatio(int designWidth, float ratioValue) {
        return Tools.screenWH != null ? designWidth * ratioValue / Tools.screenWH.x : ratioValue;
    }
    public static float scaleByScreenWidthFactor(int designWidth, float factorValue) {
        return Tools.screenWH != null ? designWidth * factorValue / Tools.screenWH.x : factorValue;
    }
    /**
     * Java's % keeps the dividend's sign, so -90 % 360 = -90, and adding 360 gives 270; 450 gives
     * 90.
     */
    public static float normalizeAngle(float angle) {
        angle = angle % 360;
        return angle < 0 ? angle + 360 : angle;
    }
    public static float scaleFrom750(float dpValue) {
        return scaleByScreenWidth(750, dpValue);
    }
    public static float scaleFrom750Ratio(float ratioValue) {
        return scaleByScreenWidthRatio(750, ratioValue);
    }
    public static float scaleFrom750Factor(float factorValue) {
        return scaleByScreenWidthFactor(750, factorValue);
    }

    //将设计时的尺寸转换为当前屏幕上的尺寸
    public static float unscaleByScreenWidth(int designWidth, float dpValue) {
        // Design to screen, the inverse: 375 × 1080 / 750 = 540 on a screen 1080 wide.
        return Tools.screenWH != null ? dpValue * Tools.screenWH.x / designWidth : dpValue;
    }
    public static float unscaleByScreenWidthRatio(int designWidth, float ratioValue) {
        return Tools.screenWH != null ? ratioValue * Tools.screenWH.x / designWidth : ratioValue;
    }
    public static float unscaleByScreenWidthFactor(int designWidth, float factorValue) {
        return Tools.screenWH != null ? factorValue * Tools.screenWH.x / designWidth : factorValue;
    }
    public static float unscaleTo750(float dpValue) {
        return unscaleByScreenWidth(750, dpValue);
    }
    public static float unscaleTo750Ratio(float ratioValue) {
        return unscaleByScreenWidthRatio(750, ratioValue);
    }
    public static float unscaleTo750Factor(float factorValue) {
        return unscaleByScreenWidthFactor(750, factorValue);
    }
}
