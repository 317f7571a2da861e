/*
 * Gathers hardware, telephony, wifi, storage, memory and display facts into a String map keyed by
 * the public constants, then flattens that map into a JSON string with fixed field names. Each
 * source is read in its own try block, so a failing source leaves its keys absent while the others
 * are still filled. getInfoJson turns any absent or null entry into "". The network-type and
 * operator labels come from private constants and IMSI prefixes.
 */
package com.nornetia.gameplus.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneInfoUtil {

	/**
	 * Map keys written by getInfo and read back by getInfoJson; the JSON field names differ from
	 * these keys.
	 */
	public static final String CPU = "cpu";
	public static final String MODEL = "model";
	public static final String OPERATOR_NAME = "operator";
	public static final String IP = "";

	public static final String SD_MAX_MEMORY = "sdmaxmemory";
	public static final String RAM = "ram";
	public static final String METRICS = "metrics";
	public static final String PHONE_NUMBER = "phonemum";
	public static final String DEVICE_ID = "deviceid";
	public static final String MAC = "mac";
	public static final String VERSION = "version";

	/**
	 * Labels returned by mapNetworkTypeToName, one per listed TelephonyManager network type plus a
	 * fallback.
	 */
	private static final String NETWORK_UNKOWN = "";
	private static final String NETWORK_1X_RTT = "";
	private static final String NETWORK_CDMA = "";
	private static final String NETWORK_EDGE = "";
	private static final String NETWORK_EVDO_0 = "";
	private static final String NETWORK_EVDO_A = "";
	private static final String NETWORK_GPRS = "";
	private static final String NETWORK_HSDPA = "";
	private static final String NETWORK_HSPA = "";
	private static final String NETWORK_HSUPA = "";
	private static final String NETWORK_IDEN = "";
	private static final String NETWORK_UMTS = "";

	public static Map<String, String> getInfo(Activity activity) {
		Map<String, String> map = new HashMap<String, String>();

		// 手机型号
		map.put(MODEL, Build.MODEL);
		// 系统版本
		map.put(VERSION, Build.VERSION.RELEASE);
		// cpu
		map.put(CPU, Build.CPU_ABI);

		try {
			TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			// 手机deviceId
			map.put(DEVICE_ID, telephonyManager.getDeviceId());
			// 手机号码
			map.put(PHONE_NUMBER, telephonyManager.getLine1Number());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 手机mac
			WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			map.put(MAC, info.getMacAddress());
			// 手机ip
			map.put(IP, intToIp(info.getIpAddress()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// sd卡空间
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(sdcardDir.getPath());
				long count = (long) sf.getBlockCount(); // get sdcard's total space
				long size = (long) sf.getBlockSize(); // get each block's space

				// Capacity in MiB: block count times block size, divided by 1024 twice; 1,000,000
				// blocks of 4096 bytes give 3906, and the long casts keep the product from
				// overflowing int.
				long max = (count * size) / 1024 / 1024;
				map.put(SD_MAX_MEMORY, max + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// ram
		long ram = getTotalMemory(activity);

		// Zero means the read failed, so the key is left out instead of being stored as "0".
		if (ram != 0) {
			map.put(RAM, ram + "");
		}

		try {
			// 获取屏幕宽高
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			map.put(METRICS, dm.widthPixels + "*" + dm.heightPixels);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 获取网络运营商和网络连接方式
			TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String netTypeStr = mapNetworkTypeToName(telephonyManager.getNetworkType());

			String imsi = telephonyManager.getSubscriberId();
			String netName;
			// The operator label comes from the IMSI's leading digits; a null IMSI throws here and
			// the whole operator entry is skipped.
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				netName = "";
			} else if (imsi.startsWith("46001")) {
				netName = "";
			} else if (imsi.startsWith("46003")) {
				netName = "";
			} else {
				netName = "";
			}

			map.put(OPERATOR_NAME, netName + " " + netTypeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	public static String getInfoJson(Activity activity) {
		// A null activity gives "" without touching any system service.
		if (activity == null) {
			return "";
		}

		Map<String, String> info = getInfo(activity);
		JSONObject root = new JSONObject();
		String infoStr = "";
		try {
			String model = info.get(MODEL);
			root.put("model", model != null ? model : "");

			String systemVersion = info.get(VERSION);
			root.put("systemVersion", systemVersion != null ? systemVersion : "");

			String merchant = info.get(OPERATOR_NAME);
			root.put("merchant", merchant != null ? merchant : "");

			String cpu = info.get(CPU);
			root.put("cpu", cpu != null ? cpu : "");

			String deviceId = info.get(DEVICE_ID);
			root.put("deviceId", deviceId != null ? deviceId : "");

			String storage = info.get(SD_MAX_MEMORY);
			root.put("storage", storage != null ? storage : "");

			String ram = info.get(RAM);
			root.put("ram", ram != null ? ram : "");

			String metrics = info.get(METRICS);
			root.put("metrics", metrics != null ? metrics : "");

			String phoneNumber = info.get(PHONE_NUMBER);
			root.put("phoneNumber", phoneNumber != null ? phoneNumber : "");

			String mac = info.get(MAC);
			root.put("mac", mac != null ? mac : "");

			String ipAddress = info.get(IP);
			root.put("ipAddress", ipAddress != null ? ipAddress : "");

			// infoStr is set only after every field is written, so a JSONException from any put
			// leaves the result as "".
			infoStr = root.toString();
		} catch (Exception e) {
		}

		return infoStr;
	}

	private static String intToIp(int i) {
		String ip;
		try {
			ip = (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
		} catch (Exception e) {
			ip = "";
			e.printStackTrace();
		}

		return ip;
	}

	private static String mapNetworkTypeToName(int networkType) {
		// Types not listed, including newer ones such as LTE, get the default label.
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return NETWORK_1X_RTT;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return NETWORK_CDMA;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return NETWORK_EDGE;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return NETWORK_EVDO_0;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return NETWORK_EVDO_A;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return NETWORK_GPRS;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return NETWORK_HSDPA;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return NETWORK_HSPA;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return NETWORK_HSUPA;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_IDEN;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return NETWORK_UMTS;
		default:
			return NETWORK_UNKOWN;
		}
	}

	private static long getTotalMemory(Activity activity) {
		long size = 0;
		try {
			// Any failure while reading or parsing gives 0, which getInfo treats as no value.
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fr, 8192);
			size = Integer.valueOf(reader.readLine().split("")[1]) / 1024;
			reader.close();
		} catch (Exception e) {
		}

		return size;
	}

}
