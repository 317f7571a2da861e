/*
 * Holds one static context for the whole process, set from any context and read back by code that
 * has none; it is null until first set.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

public class EnvUtil {

	private static Context applicationContext;

	/**
	 * Keeps the application context of the given context.
	 */
	public static void setApplicationContext(Context context) {
		if (context != null) {
			applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}
}
