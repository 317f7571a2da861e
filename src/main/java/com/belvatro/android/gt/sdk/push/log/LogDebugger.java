/*
 * Static logging helpers that write to Android's Log or to standard output, but only when
 * Assembly.showDebugLog is true and the message is non-null; otherwise each call does nothing.
 */
package com.belvatro.android.gt.sdk.push.log;

import android.util.Log;

import com.nornetia.gameplus.config.Assembly;

/**
 * 日志打印
 */
public class LogDebugger {
	
	public static void debug(String tag,String msg) {
		if(Assembly.showDebugLog && msg != null) {
			Log.d(tag, msg);
		}
	}
	
	public static void error(String tag,String msg) {
		if(Assembly.showDebugLog && msg != null) {
			Log.e(tag, msg);
		}
	}
	
	public static void info(String tag,String msg) {
		if(Assembly.showDebugLog && msg != null) {
			Log.i(tag, msg);
		}
	}
	
	public static void warn(String tag,String msg) {
		if(Assembly.showDebugLog && msg != null) {
			Log.w(tag, msg);
		}
	}
	
	public static void print(String msg) {
		if(Assembly.showDebugLog && msg != null) {
			System.out.print(msg);
		}
	}
	
	public static void println(String msg) {
		if(Assembly.showDebugLog && msg != null) {
			System.out.println(msg);
		}
	}
	
	/**
	 * Prints only the message text to standard output, with no stack trace.
	 */
	public static void exception(String msg) {
		if(Assembly.showDebugLog && msg != null) {
    		System.out.println(msg);
    	}
	}
	
	/**
	 * The stack trace is printed only under the same checks, so a null message hides e's trace as
	 * well.
	 */
	public static void exception(String msg,Exception e) {
		if(Assembly.showDebugLog && msg != null) {
    		System.out.println(msg);
    		e.printStackTrace();
    	}
	}

}
