// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob;

/** Result of an asynchronous chat operation such as login or logout. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
