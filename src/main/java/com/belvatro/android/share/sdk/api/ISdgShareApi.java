package com.belvatro.android.share.sdk.api;

import android.app.Activity;
import android.content.Intent;

/**
 * sdg share sdk 对外提供的调用接口
 */
public interface ISdgShareApi{
	/**
	 * Callback for handleAppIntent. onShareCallback receives a share result code; onAppCallback
	 * receives the extra string carried back when this app is opened from a share.
	 */
	public interface HandleAppListener{
		public void onShareCallback(int result,String extra);
		/**
		 * Called with the extra query parameter, which is null when the link had none.
		 */
		public void onAppCallback(String extra);
	}
	// 处理回到本应用时带回的参数
	public void handleAppIntent(Intent intent,HandleAppListener listener);
	
	// 显示分享窗口，分享文字和图片
	public void showShareWindow(String message,String imageurl);
	
	// 截取当前界面并分享，附带自定义文字
	public void showShareWindowByScreenShot(Activity activity, String message);
	
	/**
	 * 分享推荐的app到sns
	 * @param title
	 * @param message
	 * @param imageurl
	 * @param extra
	 * @param appDesc
	 * @param appIcon
	 * @param weicoAppDesc
	 * @param contentUrl
	 */
	public void showShareWindowByRecommandApp(String title, String message, String imageurl, String extra, String appDesc,
			int appIcon, String weicoAppDesc, String contentUrl);
	
	/**
	 * 分享推荐的app到sns，app图标以字节数组提供
	 * @param title
	 * @param message
	 * @param imageurl
	 * @param extra
	 * @param appDesc
	 * @param appIconbyte
	 * @param weicoAppDesc
	 * @param contentUrl
	 */
	public void showShareWindowByRecommandApp(String title, String message, String imageurl, String extra, String appDesc,
			byte[] appIconbyte, String weicoAppDesc, String contentUrl);
}
