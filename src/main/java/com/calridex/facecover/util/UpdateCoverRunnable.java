/*
 * Runs on its own thread after a successful upload when the cover must be updated. It calls
 * ParseJson.updateTo7Niu with the context, bucket, default image name, request queue and params
 * taken from UploadCallback, and passes null and false for the remaining two arguments.
 */
package com.calridex.facecover.util;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.HashMap;

class UpdateCoverRunnable implements Runnable {

    private final Context context;
    private final String bucket;
    private final String imgDefaultName;
    private final RequestQueue mQueue;
    private final HashMap params;
    final UploadCallback outer;

    UpdateCoverRunnable(UploadCallback outer, Context context, String bucket, String imgDefaultName, RequestQueue queue, HashMap params) {
        this.outer = outer;
        this.context = context;
        this.bucket = bucket;
        this.imgDefaultName = imgDefaultName;
        mQueue = queue;
        this.params = params;
    }

    @Override
    public void run() {
        ParseJson.updateTo7Niu(context, bucket, null, imgDefaultName, false, mQueue, params);
    }
}
