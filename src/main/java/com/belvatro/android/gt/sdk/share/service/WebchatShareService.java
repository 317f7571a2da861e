/*
 * Builds a WeChat media message from the share arguments and sends it through the supplied IWXAPI.
 * share logs the arguments and delegates to doShare, returning false if any exception escapes.
 * doShare loads a bitmap and turns it into thumbnail bytes. It then chooses the media object from
 * shareType and isTimeline and recycles the bitmap. Finally it wraps everything in a Req and
 * returns the result of sendReq.
 */
package com.belvatro.android.gt.sdk.share.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.belvatro.android.gt.sdk.share.util.BitmapUtil;
import com.belvatro.android.gt.sdk.share.util.Constants;
import com.belvatro.android.gt.sdk.share.util.ShareLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX.Req;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMediaMessage.IMediaObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WebchatShareService implements Constants {
	private static final String TAG = "WebchatShareService";

	public static boolean share(Context context, IWXAPI mWeixinAPI, String title, String message, String bmpPath,
			String apkDownloadUrl, int shareType, boolean isTimeline, String packageName, String summary, int resouceId,
			byte[] imgByte, String contentUrl, String toOpenUrl) {
		try {
			ShareLog.v(TAG, " webchat share title:" + title + " message:" + message + " bmp:" + bmpPath
					+ " type:" + shareType + " istimeline:" + isTimeline + " extra:"
					+ packageName + " downloadurl:"+apkDownloadUrl + " contentUrl:"+contentUrl + " toOpenUrl:"+toOpenUrl);
			return doShare(context, mWeixinAPI, title, message, bmpPath, 
					apkDownloadUrl, shareType, isTimeline, packageName, summary, resouceId, imgByte, contentUrl, toOpenUrl);
		} catch (Exception e) {
			ShareLog.e(TAG, "e", e);
			// Decode failures, null arguments and SDK errors all end here as a false result rather
			// than a thrown exception.
			return false;
		}
	}
	
	private static boolean doShare(Context context, IWXAPI mWeixinAPI, String title, String message, String bmpPath,
			String apkDownloadUrl, int shareType, boolean isTimeline, String packageName, String summary, int resouceId,
			byte[] imgByte, String contentUrl, String toOpenUrl){
		
		Bitmap bmp = null;
		byte[] mThumbArray = null;
		// Only a timeline share of type 2 looks at resouceId and imgByte, in this order of
		// priority: a positive resource id wins, then the byte array, then the file path. Every
		// other case reads bmpPath.
		if(isTimeline && shareType == 2){
			if(resouceId>0){
				bmp = BitmapFactory.decodeResource(context.getResources(),
						resouceId);
			}else if (imgByte != null){
				bmp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
			}else {
				bmp = BitmapUtil.readFromFile(bmpPath);
			}
		}else {
			bmp = BitmapUtil.readFromFile(bmpPath);
		}
		
		if(null != bmp){
			// The thumbnail bytes are taken now because bmp is recycled before the message is
			// assembled.
			mThumbArray = BitmapUtil.makeThumbByteArray(bmp);
		}
		
		IMediaObject mediaObject = null;
		// Type 1 sends text when no bitmap was loaded and an image otherwise. For any other type,
		// a timeline share sends a webpage object with contentUrl as its URL and uses summary as the title.
		// A session share sends app-extend data whose extInfo is packageName, or a fixed fallback
		// when packageName is empty.
		if (shareType == 1) {
			if (null == bmp) {// 判断bmp是否为空， 空直接发送文字消息
				WXTextObject textObj = new WXTextObject();
				textObj.text = message;
				mediaObject = textObj;
			} else { // 不为空使用bmp发送图片
				mediaObject = new WXImageObject(bmp);
			}
		}else{
			if(isTimeline){
				WXWebpageObject targetUrl = new WXWebpageObject(contentUrl);
				mediaObject = targetUrl;
				title = summary;
			}else {
				WXAppExtendObject appdata = new WXAppExtendObject();
				appdata.extInfo = TextUtils.isEmpty(packageName)?"share by wx":packageName;
				mediaObject = appdata;
			}
		}
		
		// From here on bmp must not be used; only mThumbArray carries the image data into the
		// message.
		BitmapUtil.recycle(bmp);
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.description = message;
		msg.title = title;
		msg.mediaObject = mediaObject;
		// When no bitmap was loaded, thumbData stays unset and the message carries no thumbnail.
		if(null != mThumbArray){
			msg.thumbData = mThumbArray;
		}
		Req req = new Req();
		// The transaction id is the current time in milliseconds as a decimal string.
		req.transaction = System.currentTimeMillis() + "";
		req.message = msg;
		// 1: 朋友圈, 0: 会话
		req.scene = isTimeline ? 1 : 0;
		
		// The boolean from sendReq becomes the result of share.
		return mWeixinAPI.sendReq(req);
	}
}
