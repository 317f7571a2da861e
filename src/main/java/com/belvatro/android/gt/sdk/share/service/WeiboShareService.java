/*
 * Wraps Weibo authorization and the Weibo REST endpoints used for sharing.
 * requestOauth2AccessToken runs the SDK authorize flow and reports to its listener once per SDK
 * callback. It passes a stored token on success and null on every failure or cancel. share and
 * getWeiboUser send an access token through AsyncWebRunner and deliver responses to the caller's
 * RequestListener. sharePage instead hands the text, image and keys to WeiboShareActivity.
 * handleSendFailureNeedClearToken inspects an error response to decide whether a saved token
 * should be discarded.
 */
package com.belvatro.android.gt.sdk.share.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvatro.android.gt.sdk.share.service.activity.WeiboShareActivity;
import com.belvatro.android.gt.sdk.share.util.AsyncWebRunner;
import com.belvatro.android.gt.sdk.share.util.AsyncWebRunner.RequestListener;
import com.belvatro.android.gt.sdk.share.util.BitmapUtil;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.belvatro.android.gt.sdk.share.util.ShareLog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboShareService {
	private static final String TAG = "WeiboShareService";
	private static final String SINA_OAUTH2_UPDATE = "https://upload.api.weibo.com/2/statuses/update.json";
	private static final String SINA_OAUTH2_UPLOAD = "https://upload.api.weibo.com/2/statuses/upload.json";
	private static final String SINA_OAUTH2_USERSHOW = "https://api.weibo.com/2/users/show.json"; //通过用户id uid获取用户名等信息
	
	public interface RequestOauth2AccessTokenListener{
		
		public void onComplete(Oauth2AccessToken token);
	}
	
	public static void requestOauth2AccessToken(final Context context, final String appkey, final String redirectUrl,
			final RequestOauth2AccessTokenListener l){
		WeiboAuth mWeibo = new WeiboAuth(context, appkey, redirectUrl, "");
		mWeibo.anthorize(new WeiboAuthListener() {
			
			@Override
			public void onWeiboException(WeiboException e) {
				ShareLog.e("E", "E", e);
				// The listener is called on every path without a null check, so callers must pass
				// a non-null one.
				l.onComplete(null);
			}
			
			@Override
			public void onComplete(Bundle values) {
	            try {
					String code = values.getString("code");
					// A non-empty code entry is treated as an authorization failure: a toast is
					// shown and control falls through to the null callback below.
					if(!TextUtils.isEmpty(code)) {
				    	ShareLog.e(TAG, "weibo access token error, maybe wrong package or package signature");
				    	Toast.makeText(context, ResourceUtil.getStringId(context, "sharesdk_error_weibo_authen"), Toast.LENGTH_SHORT).show();
					}else {
						Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
						
		                // A valid token is saved through WeiboAccessTokenUtil before the listener
		                // sees it, and the return skips the null callback at the end.
		                if (token.isSessionValid()) {  
		                    //授权成功写token到文件 
		                	WeiboAccessTokenUtil.writeAccessToken(context,token);
		                    ShareLog.v(TAG, "token expires "+token.getExpiresTime());
		                    l.onComplete(token);
		                    return;
		                } else {  
		                    // 如果授权不成功
		                	Toast.makeText(context, ResourceUtil.getStringId(context, "sharesdk_error_weibo_authen"), Toast.LENGTH_SHORT).show();
		                }  
					}			   
	            }catch(WeiboException e) {  
	                ShareLog.e("E", "E", e);  
	            } catch (Exception e) { 
	            	ShareLog.e("E", "E", e);  
	            }
	            // Every path except a valid token reaches this line, including caught exceptions,
	            // so failures always report null.
	            l.onComplete(null); 
			}
			
			@Override
			public void onCancel() {
				ShareLog.e("E", "cancel weibo authen");
				l.onComplete(null); 
			}
		});
	}

	/**
	 * 错误信息中的error_code为21332时返回true，需要清除TOKEN
	 */
	public static boolean handleSendFailureNeedClearToken(Context context,
			String errorString) {
		boolean clearToken = false;
		// Only text containing a brace is parsed. For example, "timeout" returns false at once,
		// and malformed JSON is logged and also gives false.
		if (!TextUtils.isEmpty(errorString) && errorString.indexOf("{") >= 0) {
			try {
				JSONObject obj = new JSONObject(errorString);
				errorString = obj.optString("error_code", "");
				// optString turns a numeric error_code into text, so {"error_code":21332} and
				// {"error_code":"21332"} both give true.
				if ("21332".equals(errorString)) {
					clearToken = true;
				}
			} catch (JSONException e) {
				ShareLog.e(TAG, "e", e);
			}
		}
		return clearToken;
	}
	
	/**
	 * 分享到新浪微博页面
	 * @param context
	 * @param weicoAppDesc 分享到微博上的文案
	 * @param imagePath 分享到微博上的图片
	 * @param url 分享图片的下载地址
	 * @param authInfo 新浪分享的实例
	 */
	public static void sharePage(Context context, String weicoAppDesc,String imagePath,String url,AuthInfo authInfo){
		Intent intent = new Intent(context,WeiboShareActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("imagePath", imagePath);
		bundle.putString("weicoAppDesc",weicoAppDesc);
		bundle.putString("url", url);
		bundle.putString("appKey", authInfo.getAppKey());
		bundle.putString("redirectUrl", authInfo.getRedirectUrl());
		// All values travel in one nested Bundle under the extra key "bundle", with the app key
		// and redirect URL copied out of authInfo.
		intent.putExtra("bundle", bundle);
		
		context.startActivity(intent);
	}
	
	public static void share(Context context, String accessToken, Bitmap bitmap, String message,RequestListener listener){
			WeiboParameters parameters = new WeiboParameters();
			parameters.add("access_token", accessToken);
			parameters.add("status", message);
			AsyncWebRunner aWebRunner = new AsyncWebRunner();
			// A valid bitmap is sent by POST to the upload endpoint with the image; a null or
			// invalid one posts text only to the update endpoint.
			if (BitmapUtil.valid(bitmap)) {
				aWebRunner.request(context, SINA_OAUTH2_UPLOAD, parameters, bitmap, "POST", listener);
			}else {
				aWebRunner.request(context, SINA_OAUTH2_UPDATE, parameters, null, "POST", listener);
			}
	}
	
	/**
	 * 获取新浪用户的个人情况
	 */
	public static void getWeiboUser(Context context, String accessToken, String uid,RequestListener listener){
		WeiboParameters parameters = new WeiboParameters();
		parameters.add("access_token", accessToken);
		parameters.add("uid", uid);
		AsyncWebRunner aWebRunner = new AsyncWebRunner();
		// This is a read request: the same token parameter plus uid, sent with GET and no bitmap.
		aWebRunner.request(context, SINA_OAUTH2_USERSHOW, parameters, null, "GET", listener);
	}
	
}
