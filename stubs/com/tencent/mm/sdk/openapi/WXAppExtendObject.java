// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAppExtendObject.
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
