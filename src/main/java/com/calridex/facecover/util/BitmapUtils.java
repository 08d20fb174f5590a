/*
 * Saves, rotates and scales bitmaps, and holds bitmaps and a base directory as static fields
 * shared across the app; AppUtils reads its city data from below filePath. The rotate and scale
 * helpers each recycle their input, so callers must switch to the returned bitmap.
 */
package com.calridex.facecover.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class  BitmapUtils {
    public static Bitmap resultBitmap = null;
    public static Bitmap previewBitmap = null;
    /**
     * Base directory read by AppUtils.lookupCity; null until some caller assigns it.
     */
    public static String filePath;

    //保存bitmap
    public static boolean saveBitmap(Bitmap bitmap, String filePath, String fileName) {
        if (bitmap != null) {
            try {
                File dir = new File(filePath);
                if (!dir.exists()) {
                    // mkdir creates only the last directory level, so the parent of filePath must
                    // already exist; if creation fails, opening the file throws and the method
                    // returns false.
                    dir.mkdir();
                }
                File file;
                // A name containing one of these extensions anywhere is used unchanged; any other
                // name gets ".png" appended, so "cover" is written as "cover.png". The data is
                // encoded as PNG in every case.
                if (fileName.contains(".png") || fileName.contains(".jpg") || fileName.contains(".jpeg")) {
                    file = new File(dir, fileName);
                } else {
                    file = new File(dir, fileName + ".png");
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float rotateAngle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateAngle);
        // The output is the bounding box of the rotated image, so a 100×50 bitmap turned 90
        // degrees comes back 50×100.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        bitmap.recycle();
        return rotated;
    }

    public static Bitmap rotateBitmapAt(Bitmap bitmap, float rotateAngle, int xPosition, int yPosition) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateAngle, xPosition, yPosition);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        bitmap.recycle();
        return rotated;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY){
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // A 200×100 bitmap with factors 0.5 and 0.5 comes back 100×50.
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        bitmap.recycle();
        return scaled;
    }

}
