package com.belvatro.android.share.sdk.api;

import android.content.Context;

public class SdgShareSdk {
	/**
	 * 用于创建ISdgShareApi的实例
	 * @param context Activiy 或者 Service 的Context
	 * @param key	本应用在各sns平台的key信息
	 * @param scheme	本应用的自定义scheme，用于sns分享app的回调实现
	 * @param host	本应用的自定义host 用于sns分享app的回调实现
	 * @param downloadUrl	本应用的下载链接 
	 * 						为空时使用默认链接
	 * @return
	 */
	public static ISdgShareApi createShareApi(Context context,ShareAppKey key,String scheme,String host,String downloadUrl){
		// Each call builds a new instance and replaces the scheme and host shared by all
		// instances.
		return new SdgShareApi(context,key,scheme,host,downloadUrl);
	}
}
