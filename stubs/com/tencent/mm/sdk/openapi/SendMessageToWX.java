// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public WXMediaMessage message;

        /** 0: session, 1: timeline. */
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }
}
