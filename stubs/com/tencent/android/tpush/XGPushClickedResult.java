// Stand-in for Tencent XG push (not served by any registry): the push notification the user opened, as handed back by
// XGPushManager.onActivityStarted.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    /** The custom key/value content of the push, as JSON text. */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult[customContent=" + customContent + "]";
    }
}
