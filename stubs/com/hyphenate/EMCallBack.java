// Stand-in for the Hyphenate IM SDK (not served by any registry): in-memory chat between users of one process.
package com.hyphenate;

/** Result of an asynchronous chat operation such as login. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
