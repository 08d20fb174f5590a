package com.calridex.facecover.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The pictures handed on between the photo-editing screens (the photo as taken, bitmapDefault,
 * and with its covers on, bitmapCover), the scale, turn and download of a picture, and the file of a picked one.
 */
public class ImageUtil {
	public static Bitmap bitmapDefault;
	public static Bitmap bitmapCover;
	/** The pictures the other editors (photo, word, answer-to-uncover, share) hand on, by their names there. */
	public static Bitmap sourceBitmap, originBitmap, presentBitmap, previewBitmap, releaseBitmap, publishBitmap,
			resultBitmap, secondaryBitmap, shareBitmap, coverBitmap, editBitmap, plainTextBitmap, watermarkBitmap,
			watermarkedTextBitmap;

	/** The picture scaled by this factor on both sides. */
	public static Bitmap ImageViewZoomBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The picture scaled down so its longer side is at most maxSide pixels; a smaller one is returned as it is. */
	public static Bitmap scaleDownToMaxSide(Bitmap bitmap, int maxSide) {
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= maxSide) {
			return bitmap;
		}
		return ImageViewZoomBitmap(bitmap, (float) maxSide / longer);
	}

	/** The picture turned by this many degrees. */
	public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The picture scaled by sx and sy (-1 mirrors it). */
	public static Bitmap getScaleBitmap(Bitmap bitmap, int sx, int sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Downloads a picture; null when it can't be had. Not on the main thread. */
	public static Bitmap getBitmapFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The file path of a picture the gallery handed back (MediaStore's data column); null when it has none. */
	public static String getImagePath(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}
}
