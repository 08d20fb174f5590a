/*
 * Empties app storage areas, and measures and formats folder sizes. Each clear method resolves one
 * directory (internal cache, external cache, databases, shared_prefs, files or a caller path) and
 * hands it to clearDirectoryContents, which removes the children but keeps the directory itself.
 * clearAllCache runs them in that order, then clears any extra paths. getFolderSize sums file
 * lengths recursively, and formatSize turns the byte count into a two-decimal string with a unit;
 * getFormattedCacheSize chains the two.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class CacheCleanManager {
	public static void clearCache(Context context) {
		File dir = context.getCacheDir();
		clearDirectoryContents(dir);
	}
	public static void clearDatabases(Context context) {
		// The databases and shared_prefs paths are assembled by hand as /data/data/<package>/...,
		// not obtained from a Context method.
		File dir = new File("/data/data/" + context.getPackageName() + "/databases");
		clearDirectoryContents(dir);
	}
	public static void clearSharedPrefs(Context context) {
		File dir = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
		clearDirectoryContents(dir);
	}
	public static void deleteDatabase(Context context, String dbName) {
		// Unlike the clear methods, this removes a single named database through
		// Context.deleteDatabase rather than emptying a folder.
		context.deleteDatabase(dbName);
	}
	public static void clearFiles(Context context) {
		File dir = context.getFilesDir();
		clearDirectoryContents(dir);
	}
	public static void clearExternalCache(Context context) {
		// External cache is touched only while external storage is mounted; otherwise nothing
		// happens.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = context.getExternalCacheDir();
			clearDirectoryContents(dir);
		}
	}
	public static void clearDirectory(String dir) {
		File f = new File(dir);
		clearDirectoryContents(f);
	}
	/**
	 * dirs may be null or empty. Each given path is emptied the same way as the app directories,
	 * after them.
	 */
	public static void clearAllCache(Context context, String... dirs) {
		clearCache(context);
		clearExternalCache(context);
		clearDatabases(context);
		clearSharedPrefs(context);
		clearFiles(context);
		if (dirs != null) {
			for (String dir : dirs) {
				clearDirectory(dir);
			}
		}
	}
	/**
	 * Each child directory is first emptied through deleteRecursively so that the following
	 * f.delete() can remove it, because File.delete fails on a non-empty directory. Plain files go
	 * straight to f.delete().
	 */
	private static void clearDirectoryContents(File dir) {
		if(dir!=null&&dir.exists()&&dir.isDirectory()){
			for(File f : dir.listFiles()){
				if(f!=null&&f.exists()&&f.isDirectory()){
					File[] files = f.listFiles();
					for(File subFile : files){
						deleteRecursively(subFile.getAbsolutePath(), true);
					}
				}
				f.delete();
			}
		}
	}
	/**
	 * Recurses into subdirectories and adds up plain-file lengths; directory entries add nothing
	 * themselves. Any exception is printed, and the sum reached so far at that level is returned.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	//递归删除文件夹下的文件 deleteSelf：是否把整个文件夹也删除
	public static void deleteRecursively(String path, boolean deleteSelf) {
		// Children are deleted depth-first before their parent. A directory is removed only if its
		// listing is empty afterwards, so one undeletable file keeps all its ancestors. A null or
		// empty path does nothing.
		if(!TextUtils.isEmpty(path)) {
			try {
				File dir = new File(path);
				if (dir.isDirectory()) {
					File[] children = dir.listFiles();
					for (int i = 0; i < children.length; i++) {
						deleteRecursively(children[i].getAbsolutePath(), true);
					}
				}
				if(deleteSelf) {
					if (!dir.isDirectory()) {
						dir.delete();
					} else {
						if (dir.listFiles().length == 0) dir.delete();  //空文件夹直接删除
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Divides by 1024 per step and stops at the first unit whose value is under 1. For example,
	 * 1536 gives kiloByte 1.5 and returns "1.50KB". 500 gives "500.0Byte", since the raw double is
	 * concatenated without rounding. Larger units round half-up to two places.
	 */
	public static String formatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	public static String getFormattedCacheSize(File file) throws Exception {
		return formatSize(getFolderSize(file));
	}
}
