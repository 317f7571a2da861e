// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXImageObject.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        imageData = Util.bmpToByteArray(bitmap, false);
    }
}
