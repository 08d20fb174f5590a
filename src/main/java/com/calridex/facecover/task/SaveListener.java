package com.calridex.facecover.task;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Told, on the main thread, where SaveBitmapTask wrote the picture or why it could not.
 */
public interface SaveListener {

    void onSuccess(@NonNull Uri imageUri);

    void onError(@NonNull Throwable throwable);
}
