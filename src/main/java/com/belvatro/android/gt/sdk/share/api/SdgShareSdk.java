/*
 * Creates a new SdgShareApi on every call from the given context, keys, scheme, host and download
 * URL.
 */
package com.belvatro.android.gt.sdk.share.api;

import android.content.Context;

public class SdgShareSdk {
	
	public static ISdgShareApi createShareApi(Context context, ShareAppKey appKey, String scheme, String host,
			String shareFileDownloadUrl){
		return new SdgShareApi(context, appKey, scheme, host, shareFileDownloadUrl);
	}
}
