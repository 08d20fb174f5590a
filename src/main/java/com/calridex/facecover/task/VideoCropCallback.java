package com.calridex.facecover.task;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Told, on the main thread, how a VideoCropTask ended. thumbs lists the side files the task wrote
 * next to the cut, for the caller to delete.
 */
public interface VideoCropCallback {

    void onSuccess(@NonNull Uri uri, List<String> thumbs);

    void onError(@NonNull Throwable e);
}
