package com.calridex.facecover.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.calridex.facecover.R;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.activity.PhotoDetailAndCommentActivity;

/**
 * Opening a user's space or a status from the old generation's screens, the way its adapters do
 * it: a user is first loaded into Tools.otherEntity (ParseJson.getUserByID), then MySpaceActivity
 * shows them; a status opens PhotoDetailAndCommentActivity by its id.
 */
public class Utils {
	private static final long THROTTLE_MS = 1000;
	private static long lastUserSpaceOpen;

	public static void openUserPage(final Context context, final String userId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean loaded = ParseJson.getUserByID(userId, Tools.getUserID());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (loaded) {
							context.startActivity(new Intent(context, MySpaceActivity.class));
						} else {
							Toast.makeText(context, R.string.get_user_info_faile, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/** As openUserPage, but a second tap within a second opens nothing more. */
	public static void openUserSpaceThrottled(Context context, String userId) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastUserSpaceOpen < THROTTLE_MS) {
			return;
		}
		lastUserSpaceOpen = now;
		openUserPage(context, userId);
	}

	public static void openStatusDetail(Activity activity, String statusId) {
		activity.startActivity(new Intent(activity, PhotoDetailAndCommentActivity.class)
				.putExtra("photoID", statusId).putExtra("statusID", statusId));
	}

	public static void openDetailPage(Activity activity, String statusId) {
		openStatusDetail(activity, statusId);
	}
}
