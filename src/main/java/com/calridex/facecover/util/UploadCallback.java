/*
 * Receives upload events from the Qiniu client. Progress is printed as a whole percentage. On
 * success it either starts a thread running UpdateCoverRunnable, when updateCover is true, or
 * calls ParseJson.releaseToServer directly. On failure it sends RELEASE_FAIL to the static handler
 * in TabNewFragment.
 */
package com.calridex.facecover.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.calridex.facecover.fragment.TabNewFragment;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;

import java.util.HashMap;

class UploadCallback extends CallBack {

    private final boolean updateCover;
    private final RequestQueue mQueue;
    private final HashMap params;
    private final Context context;
    private final String bucket;
    private final String imgDefaultName;

    UploadCallback(boolean updateCover, RequestQueue queue, HashMap params, Context context, String bucket, String imgDefaultName) {
        this.updateCover = updateCover;
        mQueue = queue;
        this.params = params;
        this.context = context;
        this.bucket = bucket;
        this.imgDefaultName = imgDefaultName;
    }

    @Override
    public void onProcess(long current, long total) {
        // The multiplication happens first in long arithmetic, so 512 of 2048 gives 25 instead of
        // 0. A total of 0 throws ArithmeticException.
        int percent = (int) (100 * current / total);
        System.out.println(percent);
    }

    @Override
    public void onSuccess(UploadCallRet ret) {
        if (updateCover) {
            //更新压缩封面图
            new Thread(new UpdateCoverRunnable(this, context, bucket, imgDefaultName, mQueue, params)).start();
        } else {
            //未更新压缩封面
             ParseJson.releaseToServer(mQueue, params);
        }
    }

    @Override
    public void onFailure(CallRet ret) {
        // Every upload failure reaches the release handler as RELEASE_FAIL.
        TabNewFragment.handlerRelease.sendEmptyMessage(TabNewFragment.RELEASE_FAIL);
    }

}
