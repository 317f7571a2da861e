package com.belvatro.android.gt.sdk.share.util;

import android.util.Log;

/**
 * Log output of the share SDK.
 */
public class ShareLog {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
