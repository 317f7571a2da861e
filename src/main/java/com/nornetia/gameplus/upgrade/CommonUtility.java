/*
 * Helpers for the upgrade module. They cover MD5 of files and strings as lowercase hex, starting
 * an APK install, and network and external-storage checks. They also judge a download's state from
 * its file length, build a device id from IMEI and Android ID cached in static fields, and post
 * handler messages. Logging goes through a log4j logger created on first use; UtilityBase sets
 * log4j to write into the storage directory.
 */
package com.nornetia.gameplus.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public class CommonUtility {
	/**
	 * Cache for getImei and getAndroidId; null means not fetched yet.
	 */
	public static String imei = null;
	public static String android_id = null;
	static private Logger myLog = null;
	/**
	 * 获取文件MD5
	 * 
	 * @param strFilePath
	 * @return 返回md5串，null为Error
	 * @throws IOException
	 */
	public static String fileMD5(String strFilePath) throws IOException {
		// Returns null only when MD5 is unavailable. A missing file or a read error throws
		// IOException to the caller.
		String strReturn = null;
		MessageDigest md;
		DigestInputStream dis = null;
		FileInputStream inputStream = null;
		try {
			md = MessageDigest.getInstance("MD5");
			inputStream = new FileInputStream(strFilePath);
			dis = new DigestInputStream(inputStream, md);

			byte[] buffer = new byte[256 * 1024];
			// The empty loop only drains the stream, since DigestInputStream updates the digest as
			// bytes are read. read returns -1 at end of file, which ends the loop.
			while (dis.read(buffer) > 0)
				;
			md = dis.getMessageDigest();
			byte[] b = md.digest();
			strReturn = byteArrayToHex(b);
			getLogger().debug("fileMD5 Gen OK:[" + strReturn + "]");
		} catch (NoSuchAlgorithmException e) {
			getLogger().error("fileMD5 Gen Fail:[No Such Algorithm Exception:" + e.getMessage() + "]");
		} finally {
			if (dis != null)
				dis.close();
			if (inputStream != null)
				inputStream.close();
		}
		return strReturn;
	}

	/**
	 * 获取字符串MD5
	 * 
	 * @param str
	 * @return
	 */
	public static String stringMD5(String str) {
		String strReturn = null;
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset; a null str throws NullPointerException.
			md.update(str.getBytes());
			strReturn = byteArrayToHex(md.digest());

		} catch (NoSuchAlgorithmException e) {
			getLogger().error("stringMD5 Gen Fail:[No Such Algorithm Exception:" + e.getMessage() + "]");
		}
		return strReturn;
	}

	/**
	 * Byte to Hex
	 * 
	 * @param b
	 * @return
	 */
	public static String byteArrayToHex(byte[] b) {
		// Example: bytes {0x0A, (byte)0xFF} give "0a" then "ff", so "0aff". The & 0xFF makes the
		// signed byte -1 read as 255, so toHexString yields "ff" rather than "ffffffff". A single
		// digit is padded with 0.
		String a = "";
		String stmp = "";
		for (int i = 0; i < b.length; i++) {
			stmp = Integer.toHexString(b[i] & 0xFF);
			if (stmp.length() == 1)
				a = a + "0" + stmp;
			else
				a = a + stmp;
			if (i < b.length - 1)
				a = a + "";
		}
		return a;
	}

	/**
	 * Install Apk File
	 * 
	 * @param context
	 * @param filename
	 * @return
	 */
	public static boolean install(Context context, String filename) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filename);
		boolean bRet = false;
		// Rejects empty, missing, or non-regular files without starting anything.
		if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
			getLogger().error("install Fail:[File Error]");
			bRet = false;
		} else {
			// FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity; true means the
			// intent was started, not that installation finished.
			intent.setDataAndType(Uri.parse("file://" + filename), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			getLogger().debug("install OK:[Start Intent package_install]");
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Get Android Version
	 * 
	 * @return
	 */
	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 0:Connected Fail, 1:WIFI, 2:MOBILE
	 * 
	 * @param context
	 * @return
	 */
	public static int isNetworkAvailable(Context context) {
		// Checks isAvailable, not isConnected, and prefers Wi-Fi. Example: Wi-Fi unavailable and
		// mobile available returns 2. If neither type is available or reported, the result is 0.
		ConnectivityManager backGuide = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNet = backGuide.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNet = backGuide.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiNet != null && mobileNet != null) {
			if (wifiNet.isAvailable())
				return 1;
			else if (mobileNet.isAvailable())
				return 2;
		} else if (wifiNet != null) {
			if (wifiNet.isAvailable())
				return 1;
		} else if (mobileNet != null) {
			if (mobileNet.isAvailable())
				return 2;
		}
		return 0;
	}

	/**
	 * 获取存储文件路径
	 * 
	 * @return
	 */
	public static String getStoreageDir() {
		String strRet;
		File sdCardDir = Environment.getExternalStorageDirectory();
		strRet = sdCardDir.getAbsolutePath();
		// Example: root "<sd>" gives "<sd>/sdgUpdateService/". The trailing separator lets callers
		// append a file name directly, as UtilityBase does.
		strRet += File.separator + SdgUpgradeConst.STORAGE_DIRECTORY + File.separator;
		return strRet;
	}

	/**
	 * 判断SDCard是否存在
	 * 
	 * @return
	 */
	public static boolean isSDCardAvailable() {
		String sdStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 检查文件完整性 返回：0本地没有文件 1本地有一半文件 2文件完整
	 * 
	 * @param strFileName
	 * @param lLen
	 * @return
	 */
	public static int checkFileExits(String strFileName, long lLen) {
		// Example with lLen 1000: a missing or empty file gives 0, 400 bytes gives 1, and 1000
		// bytes gives 2. 1200 bytes exceeds the expected length, so the file is deleted and 0 is
		// returned even if deletion fails. An empty file gives 0 even when lLen is 0, since the
		// zero check comes first.
		int nStatus = 0;
		long lFileLen = 0;

		File file = new File(strFileName);
		if (file.isFile() && file.exists()) {
			lFileLen = file.length();

		} else
			lFileLen = 0;

		if (lFileLen == 0) {
			nStatus = 0;
			getLogger().debug("checkFileExits,FileLen[ " + lFileLen + " ],Return 0");
		} else if (lFileLen > 0 && lFileLen < lLen) {
			nStatus = 1;
			getLogger().debug("checkFileExits,FileLen[" + lFileLen + "],Return 1");
		} else if (lFileLen == lLen) {
			nStatus = 2;
			getLogger().debug("checkFileExits,FileLen[" + lFileLen + "],Return 2");
		} else {
			String sRet;
			if (file.delete()) {
				nStatus = 0;
				sRet = "Del OK";
			} else {
				nStatus = 0;
				sRet = "Del Fail";
			}
			getLogger().debug("checkFileExits,FileLen[" + lFileLen + "],"+ sRet + ",Return 0");
		}

		return nStatus;
	}

	/**
	 * 获取设备ID
	 * 
	 * @return
	 */
	public static String getDeviceId(Context context) {
		
		String myImei = getImei(context);
		String myAndroid_id = getAndroidId(context);
		// Result is "<imei>-<androidId>"; when a lookup throws, that half is "".
		String sRet = myImei + "-" + myAndroid_id;
		getLogger().debug("CommonUtility getDeviceId:[" + sRet + "]");
		return sRet;
	}
	
	private static String getImei(Context ctx) {
		// A result is cached once stored; a thrown exception (for example SecurityException)
		// returns "" without caching, so the lookup is retried on the next call.
		if (imei != null) {
			return imei;
		}
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			return imei;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String getAndroidId(Context ctx) {
		if (android_id != null) {
			return android_id;
		}
		try {
			// Prefixing "" turns a null result into the text "null", so after a call that does not
			// throw, the cache is non-null.
			android_id = "" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			return android_id;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 发送消息到Handler：what 1001开始，1002进度，1003完成，1007出错
	 * 
	 * @param handler
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param obj
	 */
	public static void sendMessageToHandler(Handler handler, int what, int arg1, int arg2, String obj) {
		// A null handler drops the message without error; obj travels in Message.obj.
		if (handler == null)
			return;
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(msg);
	}

	private static Logger getLogger(){
		if(myLog == null){
			myLog = Logger.getLogger(CommonUtility.class);
		}
		return myLog;
	}
}
