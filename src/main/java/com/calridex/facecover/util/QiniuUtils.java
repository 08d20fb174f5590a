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

	/** Uploads the avatar that LoginInfoActivity saved in the square folder under key; the handler gets 100, or -1 when it fails. */
	public static void uploadFile(Context context, String token, String key, Handler handler) {
		upload(context, token, key, Constants.IMAGE_CREATEPATH + "/square/" + key, handler, 100, -1);
	}

	/** Has the server copy the picture at url to the avatar bucket under key (ParseJson.upload7NiuByUrl); the handler is told nothing. */
	public static void uploadFromUrl(Context context, String url, String key, Handler handler) {
		ParseJson.upload7NiuByUrl(com.calridex.facecover.CustomApplication.getInstance().getmQueue(), url, key);
	}
}
