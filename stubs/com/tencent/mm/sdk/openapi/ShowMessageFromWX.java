// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.ShowMessageFromWX.
package com.tencent.mm.sdk.openapi;

public final class ShowMessageFromWX {

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {

        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}
