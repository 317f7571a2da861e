/*
 * Every getter returns null unless a subclass overrides it, so callers can receive null keys.
 */
package com.belvatro.android.gt.sdk.share.api;

public abstract class ShareAppKey {
	
	public String getWebchatAppKey(){
		return null;
	}
	
	public WeicoAppKey getWeicoAppKey(){
		return null;
	}
	
	public String getSndaAppId(){
		return null;
	}
	
	public interface WeicoAppKey{
		public String getWeicoAppKey();
		
		public String getWeicoRedirectUrl();
	}
}
