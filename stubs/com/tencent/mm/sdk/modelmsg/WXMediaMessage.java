// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), not served by any registry: the message a share carries.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public WXImageObject mediaObject;

    public WXMediaMessage(WXImageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
