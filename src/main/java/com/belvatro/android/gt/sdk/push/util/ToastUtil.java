/*
 * Shows toasts from any thread by handing the work to a handler on the main looper. A single
 * static Toast is created on the first call and reused after that, so each later message replaces
 * its text and duration and shows it again. The lock object guards that shared field.
 */
package com.belvatro.android.gt.sdk.push.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 主线程的Handler
	 */
	static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Toast对象
	 */
	static Toast toast = null;

	/**
	 * 一个Object对象作为一个同步锁
	 */
	static Object synObj = new Object();

	// 在子线程中显示
	public static void showMessage(Context activity, String msg) {
		// This overload delegates with the short duration.
		showMessage(activity, msg, Toast.LENGTH_SHORT);
	}

	// 在子线程中显示
	public static void showMessage(Context activity, int msg) {
		showMessage(activity, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context activity, final String msg,
			final int len) {
		// The worker thread only posts, so the Toast itself is touched only inside the main-looper
		// runnable.
		new Thread(new Runnable() {
			public void run() {
				// 切换到主线程显示Toast
				handler.post(new Runnable() {
					public void run() {
						// The Context from the first call is the one the shared Toast keeps. Later
						// calls only change its text and duration.
						synchronized (synObj) {
							if (toast != null) {
								toast.setText(msg);
								toast.setDuration(len);
							} else {
								toast = Toast.makeText(activity, msg, len);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * This follows the same path as the String variant, taking the text from a string resource id
	 * instead.
	 */
	public static void showMessage(final Context activity, final int resId,
			final int len) {
		new Thread(new Runnable() {
			public void run() {
				// 切换到主线程显示Toast
				handler.post(new Runnable() {
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.setText(resId);
								toast.setDuration(len);
							} else {
								toast = Toast.makeText(activity, resId, len);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
	}
}
