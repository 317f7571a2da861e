/*
 * Reads device identifiers (telephony device id, SIM serial, Android ID, wifi MAC), keeping the
 * device id and Android ID in static fields for the life of the process. getImei(Context) fills
 * its cache, initImei warms it, and the no-argument getImei reads it back. creatPushId and
 * getDeviceIdAndroidId join the two cached values.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.Random;

public class IMEIUtil {

	/**
	 * Null means not yet read; once set, the value is reused without asking the platform again.
	 */
	private static String imei = null;
	private static String android_id = null;

	public static String getImei(Context context) {
		if (imei != null) {
			return imei;
		}

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// If getDeviceId returns null, the cache stays unset and null is returned, so the next
			// call asks again.
			imei = tm.getDeviceId();
			return imei;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static void initImei(Context context) {
		getImei(context);
	}

	public static String getImei() {
		// Never returns null: before a value is stored by initImei or getImei(Context), this gives
		// "".
		if (imei == null) {
			return "";
		}

		return imei;
	}

	public static String getAndroidId(Context context) {
		if (android_id != null) {
			return android_id;
		}

		try {
			// Joining with "" turns a null setting into the text "null", so once this line runs
			// the cached value is never null.
			android_id = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id");
			return android_id;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String creatPushId(Context context) {
		String aid = MD5Util.md5(getImei(context) + getAndroidId(context));

		Random r = new Random(System.currentTimeMillis());
		// The suffix, 0 to 999999, is not zero-padded, so it adds 1 to 6 digits after the MD5 of
		// device id plus Android ID.
		int id = r.nextInt(1000000);

		return aid + id;
	}

	public static String getSimId(Context context) {
		String simId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			simId = tm.getSimSerialNumber();
			if (simId != null) {
				return simId;
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simId;
	}

	public static String getDeviceIdAndroidId(Context context) {
		String deviceIdAndroidId = getImei(context) + "-" + getAndroidId(context);

		return deviceIdAndroidId;
	}

	public static String getMac(Context context) {
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiMgr.getConnectionInfo();

			return info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

}
