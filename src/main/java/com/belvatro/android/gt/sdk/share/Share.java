/*
 * Static entry point for the share feature. It keeps the WeChat key, the Weibo key and redirect
 * URL, the share scheme, host and file download URL, and a Weibo result listener in static fields.
 * Each window or intent call builds a fresh ISdgShareApi from these fields through getApiInstance.
 * The config setters must run before any show or handle call, because getApiInstance passes
 * scheme, host and downloadUrl by value when it creates the api. The key object it supplies
 * instead reads the static fields each time its getters run. The floating share icon is added and
 * removed separately through FloatIconManager.
 */
package com.belvatro.android.gt.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.belvatro.android.gt.sdk.share.api.ISdgShareApi;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi.HandShareListener;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi.HandleAppListener;
import com.belvatro.android.gt.sdk.share.api.SdgShareSdk;
import com.belvatro.android.gt.sdk.share.api.ShareAppKey;
import com.belvatro.android.gt.sdk.share.api.ShareAppKey.WeicoAppKey;
import com.belvatro.android.gt.sdk.share.service.widget.FloatIconManager;

public class Share {
	
	/**
	 * These start as empty strings, not null, so an api created before initShareConfig receives
	 * empty values.
	 */
	private static String scheme = "";
	private static String host = "";
	private static String downloadUrl = "";
	
	/**
	 * This stays null until setWeiboShareListenter is called, and the six-argument init sets it to
	 * null.
	 */
	private static HandShareListener weiboShareListenter;
	
	/**
	 * These are package-private so other classes in this package can read the configured keys;
	 * sndaAppId is fixed and has no setter here.
	 */
	static String weiboAppKey = "";
	static String weiboRedirectUrl = "";
	static String weixinAppKey = "";
	static String sndaAppId = "9998";
	
	public static void init(String weixinAppKey, String shareScheme, String shareHost,
			String shareFileDownloadUrl,String weiboAppKey,String weiboRedirectUrl){
		// Passing null here overwrites any listener that was registered earlier.
		init(weixinAppKey, shareScheme, shareHost, shareFileDownloadUrl, weiboAppKey, weiboRedirectUrl, null);
	}
	
	public static void init(String weixinAppKey, String shareScheme, String shareHost,
			String shareFileDownloadUrl,String weiboAppKey,String weiboRedirectUrl, HandShareListener l){
		initWeixinConfig(weixinAppKey);
		initShareConfig(shareScheme, shareHost, shareFileDownloadUrl);
		initWeiboConfig(weiboAppKey, weiboRedirectUrl);
		setWeiboShareListenter(l);
	}
	
	public static void initShareConfig(String shareScheme, String shareHost,
			String shareFileDownloadUrl){
		scheme = shareScheme;
		host = shareHost;
		downloadUrl = shareFileDownloadUrl;
	}
	
	public static void initWeiboConfig(String weiboAppKey,String weiboRedirectUrl){
		Share.weiboAppKey = weiboAppKey;
		Share.weiboRedirectUrl = weiboRedirectUrl;
	}
	
	public static void initWeixinConfig(String weixinAppKey){
		Share.weixinAppKey = weixinAppKey;
	}
	
	/**
	 * add the share entry
	 */
	public static void addShareEntry(Activity activity){
		FloatIconManager.addIcon(activity);
	}
	
	/**
	 * remove share entry
	 */
	public static void removeShareEntry(){
		FloatIconManager.removeIcon();
	}
	
	/**
	 * 传递文字内容
	 * @param activity the activity to show the share window
	 * @param message text message
	 */
	public static void showShareTextWindow(Activity activity,String message){
		// A text-only share passes an empty image URL.
		getApiInstance(activity).showShareWindow(message, "");
	}
	
	/**
	 * 传递文字和图片内容
	 * @param activity the activity to show the share window
	 * @param content text message
	 * @param imgUrl image url
	 */
	public static void showShareImageWindow(Activity activity,String content,String imgUrl){
		getApiInstance(activity).showShareWindow(content, imgUrl);
	}
	
	/**
	 * 截屏模式
	 */
	public static void showShareScreenshotWindow(Activity activity,String message){
		getApiInstance(activity).showShareWindowByScreenShot(activity, message);
	}
	
	/**
	 * 解析传递回来的APP信息
	 */
	public static void handleAppIntent(Activity activity,Intent intent,HandleAppListener l){
		ISdgShareApi sdgShareApi = getApiInstance(activity);
		sdgShareApi.handleAppIntent(intent, l);
	}
	
	/**
	 * 通过当前所在的activity获取各种分享实例
	 */
	public static ISdgShareApi getApiInstance(Activity activity){
		// No api is cached: every call creates a new one, so config changes take effect on the
		// next call.
		return SdgShareSdk.createShareApi(activity, new ShareAppKey() {
			@Override
			public String getWebchatAppKey() {
				return weixinAppKey;
			}
			@Override
			public String getSndaAppId() {
				return sndaAppId;
			}
			@Override
			public WeicoAppKey getWeicoAppKey() {
				return new WeicoAppKey() {
					@Override
					public String getWeicoAppKey() {
						return weiboAppKey;
					}
					@Override
					public String getWeicoRedirectUrl() {
						return weiboRedirectUrl;
					}
				};
			}
		},scheme,host,downloadUrl);
	}
	
	/**
	 * 微博分享结果回调
	 * @see HandShareListener#onShareCallback(int, String)
	 */
	public static void setWeiboShareListenter(HandShareListener l) {
		weiboShareListenter = l;
	}
	
	/**
	 * Returns null when no listener has been registered.
	 */
	public static HandShareListener getWeiboShareListenter(){
		return weiboShareListenter;
	}
	
}
