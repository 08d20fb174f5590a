/*
 * Deletes the contents of the app's storage folders and measures and formats folder sizes. Every
 * clear method goes through deleteFilesIn, which ignores a null, missing or non-directory path.
 * clearAll runs every clear step plus any extra paths given. getFolderSize sums file lengths
 * recursively, and formatSize turns a byte count into a two-decimal text with a unit.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class FileCacheUtils {
    public static void clearAppCache(Context context) {
        deleteFilesIn(context.getCacheDir());
    }

    public static void clearDatabases(Context context) {
        // The parent of the files dir is the app's data dir, which holds the databases and
        // shared_prefs folders.
        File dir = new File(context.getFilesDir().getParent(), "databases");
        deleteFilesIn(dir);
    }

    public static void clearSharedPrefs(Context context) {
        File dir = new File(context.getFilesDir().getParent(), "shared_prefs");
        deleteFilesIn(dir);
    }

    public static void deleteDatabase(Context context, String name) {
        context.deleteDatabase(name);
    }

    public static void clearFilesDir(Context context) {
        deleteFilesIn(context.getFilesDir());
    }

    /**
     * A null external cache dir is ignored by deleteFilesIn.
     */
    public static void clearExternalCache(Context context) {
        // The external cache is touched only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesIn(context.getExternalCacheDir());
        }

    }

    public static void clearDirectory(String path) {
        File dir = new File(path);
        deleteFilesIn(dir);
    }

    /**
     * Order: internal cache, external cache, databases, shared prefs, files dir, then each extra
     * path; each is cleared in the same shallow way.
     */
    public static void clearAll(Context context, String... dirPaths) {
        clearAppCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFilesDir(context);

        for (String path : dirPaths) {
            clearDirectory(path);
        }

    }

    // Deletes the files directly inside the directory; subdirectories are not recursed into.
    private static void deleteFilesIn(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();

            for (File file : files) {
                file.delete();
            }
        }

    }

    /**
     * Any exception is caught and the sum reached so far is returned; a null dir throws at
     * listFiles and gives 0.
     */
    public static long getFolderSize(File dir) throws Exception {
        long size = 0L;

        try {
            File[] files = dir.listFiles();

            for (File file : files) {
                if (file.isDirectory()) {
                    size += getFolderSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    public static String getFolderSizeText(File dir) throws Exception {
        return formatSize((double)getFolderSize(dir));
    }

    public static String formatSize(double size) {
        double kiloBytes = size / 1024.0D;
        // Below 1024 bytes the double is printed as is: 512 gives "512.0Byte". 1536 bytes gives
        // 1.5 KB, so the result is "1.50KB".
        if (kiloBytes < 1.0D) {
            return size + "Byte";
        } else {
            double megaBytes = kiloBytes / 1024.0D;
            if (megaBytes < 1.0D) {
                // setScale keeps two decimals, rounding half up. Building from
                // Double.toString avoids the long binary expansion of the double.
                BigDecimal result = (new BigDecimal(Double.toString(kiloBytes))).setScale(2, BigDecimal.ROUND_HALF_UP);
                return result.toPlainString() + "KB";
            } else {
                double gigaBytes = megaBytes / 1024.0D;
                BigDecimal result;
                if (gigaBytes < 1.0D) {
                    result = (new BigDecimal(Double.toString(megaBytes))).setScale(2, BigDecimal.ROUND_HALF_UP);
                    return result.toPlainString() + "MB";
                } else {
                    // Each unit is the previous one divided by 1024; TB has no upper limit.
                    double teraBytes = gigaBytes / 1024.0D;
                    if (teraBytes < 1.0D) {
                        result = (new BigDecimal(Double.toString(gigaBytes))).setScale(2, BigDecimal.ROUND_HALF_UP);
                        return result.toPlainString() + "GB";
                    }
                    result = (new BigDecimal(teraBytes)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    return result.toPlainString() + "TB";
                }
            }
        }
    }
}
