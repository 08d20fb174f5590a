// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), not served by any registry: the share request.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;
    }
}
