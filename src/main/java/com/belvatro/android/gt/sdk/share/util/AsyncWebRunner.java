/*
 * Runs an HTTP request off the calling thread through HttpUtil.openUrl and reports the outcome to
 * a RequestListener: onComplete receives the response text, and a WeiboException goes to onError.
 */
package com.belvatro.android.gt.sdk.share.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWebRunner {
	
	public interface RequestListener {
		public void onComplete(String response);
		public void onError(WeiboException e);
		
	}
	
	public static void request(final Context context, 
            final String url, final WeiboParameters params, final Bitmap pic, 
            final String httpMethod, final RequestListener listener) {
		
        // A fresh thread is started for each call, so both listener callbacks run on that thread,
        // not the caller's.
        new Thread() {
            @Override 
            public void run() {
                try {
                    String resp = HttpUtil.openUrl(context, url, httpMethod, params, pic);
                    listener.onComplete(resp);
                } catch (WeiboException e) {
                    listener.onError(e);
                }
            }
        }.start();
    }
}
