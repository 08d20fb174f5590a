package com.calridex.facecover.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the old generation: data files of the data folder, bitmaps saved for upload or display,
 * assets copied out.
 */
public final class FileUtil {

    /** Type of a still image (png, jpg), as TouchImageView counts them. */
    private static final int FILE_TYPE_IMAGE = 1;
    /** Type of an animated gif. */
    private static final int FILE_TYPE_GIF = 2;

    private FileUtil() {
    }

    /**
     * The text of file name in folder dir (UTF-8); "" when it cannot be read.
     */
    public static String readFile(String dir, String name) {
        return FileUtils.readFile(new File(dir, name).getPath());
    }

    /**
     * Copies in (closed afterwards) to the file path, making its folder when missing.
     */
    public static void copyFileFromAsset(InputStream in, String path) throws IOException {
        FileUtils.copyFile(in, path);
    }

    /**
     * Writes bitmap to dir/name, making dir when missing: JPEG when the name ends in .jpg or .jpeg,
     * PNG otherwise. A null bitmap or a write error leaves no file (logged).
     */
    public static void saveImage(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            HlLog.d("FileUtil", "no bitmap to save as " + name);
            return;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        if (!write(bitmap, file)) {
            file.delete();
        }
    }

    /**
     * Writes bitmap to name in the app's cache folder, as saveImage does, and returns the file's
     * absolute path, or null when nothing was written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), name);
        if (write(bitmap, file)) {
            return file.getAbsolutePath();
        }
        file.delete();
        return null;
    }

    /**
     * FILE_TYPE_GIF for a ".gif" extension (any case), else FILE_TYPE_IMAGE.
     */
    public static int getFileType(String extension) {
        return extension != null && extension.toLowerCase().endsWith(".gif") ? FILE_TYPE_GIF : FILE_TYPE_IMAGE;
    }

    private static boolean write(Bitmap bitmap, File file) {
        String lower = file.getName().toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 90, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            HlLog.d("FileUtil", "cannot write " + file + ": " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
