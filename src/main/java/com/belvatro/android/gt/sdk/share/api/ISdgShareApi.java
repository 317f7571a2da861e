package com.belvatro.android.gt.sdk.share.api;

import android.app.Activity;
import android.content.Intent;

/**
 * 第三方分享接口
 *
 */
public interface ISdgShareApi {
	/**
	 * 显示分享Dialog
	 * param imgUrl 需要分享的图片
	 */
	public void showShareWindow(String content, String imgUrl);
	
	/**
	 * 分享推荐APP下载接口
	 * @param appTitle 分享的标题
	 * @param description 分享的内容
	 * @param iconUrl 分享的图片url
	 * @param shareName 昵称
	 */
	public void showShareWindowByRecommandApp(String appTitle, String description, String iconUrl, String thumbUrl,
			String shareName, int shareType, String gameId, String packageName);
	
	/**
	 * 分享推荐APP下载接口
	 * @param appTitle 分享的标题
	 * @param description 分享的内容
	 * @param iconUrl 分享的图片url
	 * @param shareName 昵称
	 * @param extra1,extra2 额外信息，用于服务器后台统计
	 */
	public void showShareWindowByRecommandApp(String appTitle, String description, String iconUrl, String thumbUrl,
			String shareName, int shareType, String gameId, String packageName, String extra1, String extra2);
	
	/**
	 * 分享推荐APP下载接口
	 * @param appTitle 分享的标题
	 * @param description 分享的内容
	 * @param thumbByte 分享的本地图片内容
	 * @param shareName 昵称
	 * @param downloadUrl 下栽地址
	 */
	public void showShareWindowByRecommandApp(String appTitle, String description, String iconUrl, String shareName,
			String gameId, byte[] thumbByte, String packageName, String downloadUrl);
	
	/**
	 * 分享推荐APP下载接口
	 * @param appTitle 分享的标题
	 * @param description 分享的内容
	 * @param thumbByte 分享的本地图片内容
	 * @param shareName 昵称
	 * @param downloadUrl 下栽地址
	 * @param extra1,extra2 额外信息，用于服务器后台统计
	 */
	public void showShareWindowByRecommandApp(String appTitle, String description, String iconUrl, String shareName,
			String gameId, byte[] thumbByte, String packageName, String downloadUrl, String extra1, String extra2);
	
	/**
	 * 显示分享窗口根据截屏提供的bitmap
	 */
	public void showShareWindowByScreenShot(Activity activity, String title);
	
	/**
	 * Share.handleAppIntent builds a new instance through getApiInstance and calls this with its
	 * own listener. Results come back through HandleAppListener: onAppCallback carries the message
	 * attached when the app is reopened, and onShareCallback carries the share status.
	 */
	public void handleAppIntent(Intent intent, HandleAppListener l);
	
	/**
	 * 分享回调接口
	 */
	public interface HandShareListener{
		/**
		 * 分享状态回调
		 * @param status 分享状态
		 * @param message
		 */
		public void onShareCallback(int status, String message);
	}
	
	/**
	 * app中解析分享返回结果接口
	 */
	public interface HandleAppListener{
		/**
		 * App信息回调
		 * @param appAttachMessage app重新打开发送的消息
		 */
		public void onAppCallback(String appAttachMessage);
		
		/**
		 * 分享状态回调
		 * @param status 分享状态
		 * @param message
		 */
		public void onShareCallback(int status, String message);
	}
}
