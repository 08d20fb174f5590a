// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), not served by any registry: the sign-in request and answer.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp {
        public String code;
    }
}
