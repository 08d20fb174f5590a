package com.calridex.facecover.util;

import android.content.Context;
import android.os.Handler;

import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;

/** Uploads of the old generation's screens to Qiniu, reported to a handler. */
public class QiniuUtils {

	private QiniuUtils() {
	}

	/**
	 * Uploads the file at path under key with the upload token; the handler then gets successWhat, or failureWhat when
	 * there is no token or the upload fails.
	 */
	public static void upload(Context context, String token, String key, String path, final Handler handler,
			final int successWhat, final int failureWhat) {
		if (token == null) {
			handler.sendEmptyMessage(failureWhat);
			return;
		}
		Authorizer auth = new Authorizer();
		auth.setUploadToken(token);
		IO.putFile(auth, key, new File(path), new PutExtra(), new CallBack() {
			@Override
			public void onProcess(long current, long total) {
			}

			@Override
			public void onSuccess(UploadCallRet ret) {
				handler.sendEmptyMessage(successWhat);
			}

			@Override
			public void onFailure(CallRet ret) {
				handler.sendEmptyMessage(failureWhat);
			}
		});
	}
}
