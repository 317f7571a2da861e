/*
 * Vibrates the device through the system Vibrator only while a saved on/off setting allows it. The
 * setting lives in the default shared preferences under "isNeedVibrate". The static field mirrors
 * the setting and is refreshed each time it is read.
 */
package com.belvatro.android.gt.sdk.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class VibrateUtil {
	/**
	 * Every read through getIsNeedVibrate overwrites this field, so setting it directly does not
	 * change whether Vibrate runs.
	 */
	public static boolean isNeedVibrate = true;

	public static void Vibrate(final Context context, long milliseconds) {
		// The preference is read on each call, so a change from setIsNeedVibrate applies to the
		// next vibration.
		if (VibrateUtil.getIsNeedVibrate(context)) {
			Vibrator vib = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(milliseconds);
		}
	}

	public static void Vibrate(final Context context, long[] pattern,
			boolean isRepeat) {
		if (VibrateUtil.getIsNeedVibrate(context)) {
			Vibrator vib = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			// A repeat index of 1 loops the pattern from its second entry until cancelled, while
			// -1 plays it once.
			vib.vibrate(pattern, isRepeat ? 1 : -1);
		}
	}

	/**
	 * 设置是否开启振动
	 */
	public static void setIsNeedVibrate(final Context context,
			boolean isNeedVibrate) {
		VibrateUtil.isNeedVibrate = isNeedVibrate;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		editor.putBoolean("isNeedVibrate", VibrateUtil.isNeedVibrate);// 添加是否开启振动
		// commit writes the change synchronously before returning.
		editor.commit();
	}

	/**
	 * 获取是否开启振动
	 */
	public static boolean getIsNeedVibrate(final Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// It defaults to true when the key has never been saved.
		VibrateUtil.isNeedVibrate = sharedPreferences.getBoolean(
				"isNeedVibrate", true);// 获取是否开启振动
		return VibrateUtil.isNeedVibrate;
	}

}
