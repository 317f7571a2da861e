/*
 * Default hooks return null, which the share constructor reads as WeChat and Weibo not configured;
 * subclasses override those they enable.
 */
package com.belvatro.android.share.sdk.api;

/**
 * 用于给sdgapi 提供应用信息的抽象类
 */
public abstract class ShareAppKey {
	/**
	 * 微信应用的 appId，为空时不启用微信分享
	 */
	public String getWebchatAppKey(){
		return null;
	}
	
	public interface WeicoAppKey {
		public String getWeicoAppKey();
		public String getWeicoRedirectUrl();
	}
	/***
	 * 微博应用的主键信息，接入微博sdk用到
	 */
	public WeicoAppKey getWeicoAppKey(){
		return null;
	}
}
