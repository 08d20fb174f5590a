/*
 * Keeps one shared sheet. initConfig stores the activity and hands the photo and its text to
 * UMShareInstance. show then builds a dialog whose buttons each post that prepared share to one
 * platform, so initConfig must run before show.
 */
package com.calridex.facecover.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.calridex.facecover.R;
import com.calridex.facecover.util.UMShareInstance;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * A bottom sheet of the five share platforms for a photo status; a pick shares it through
 * UMShareInstance and closes the sheet.
 */
public class UMShareBottomSheet {
	private static UMShareBottomSheet instance;
	private Activity activity;

	public static UMShareBottomSheet getInstance() {
		if (instance == null) {
			instance = new UMShareBottomSheet();
		}
		return instance;
	}

	public void initConfig(Activity activity, Bitmap bitmap, String statusId, String nick, String description) {
		this.activity = activity;
		UMShareInstance.getInstance().shareWithImage(activity, bitmap, statusId, nick, description);
	}

	public void show() {
		final BottomSheetDialog dialog = new BottomSheetDialog(activity);
		View view = View.inflate(activity, R.layout.view_share_bottom_sheet, null);
		// ids and platforms are parallel and must keep the same length and order; index 2 ties
		// btn_share_weibo to SINA.
		int[] ids = {R.id.btn_share_wechat, R.id.btn_share_moment, R.id.btn_share_weibo, R.id.btn_share_qq, R.id.btn_share_qzone};
		final SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
		for (int i = 0; i < ids.length; i++) {
			// A final local per pass lets each anonymous listener capture its own platform.
			final SHARE_MEDIA platform = platforms[i];
			view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet closes before the share is posted.
					dialog.dismiss();
					UMShareInstance.getInstance().postShare(platform);
				}
			});
		}
		dialog.setContentView(view);
		dialog.show();
	}
}
