/*
 * Queries an upgrade service with the running package's version, then downloads, MD5-checks and
 * installs the APK it offers, reporting the steps to an UpgradeCallback on the main thread.
 * InitUpgradeAsync must run first: it stores the application context and a main-looper
 * UpgradeHandler in the shared UpgradeData, and a worker thread fills in the url, MD5, size and
 * file name from the JSON reply. startUpdate then hands that UpgradeData to HttpDownloader on
 * another thread, and UpgradeHandler turns messages into callbacks, going on to checkAndInstall
 * after a successful finish. stopUpdate sets the quit flag, which silences later handler messages.
 */
package com.nornetia.gameplus.upgrade;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 升级检查：向升级服务查询版本信息，下载新的APK，校验后安装。
 * 
 * 查询：GET UPDATE_SERVICE_URL?gameid=&channel=&version=&versioncode=&deviceid=&osversion=&moduleversion=
 * 返回：{"level":0|1|2, "url":"APK地址", "md5":"APK的MD5", "size":APK字节数, "message":""}
 * level 0 无需升级，1 建议升级，2 强制升级。查询失败时按 level 0 返回。
 */
public class UpgradeUtility extends UtilityBase {

	/**
	 * Milliseconds, as HttpURLConnection takes them: 10 s to connect and 15 s per read in get.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	private Context context;
	private UpgradeCallback callback;
	private UpgradeData upgradeData = new UpgradeData();
	private Logger myLog = Logger.getLogger(UpgradeUtility.class);

	/**
	 * 异步查询升级信息，结果由 callback.onUpgradeInfoResult 返回
	 */
	public void InitUpgradeAsync(Context context, UpgradeCallback callback) {
		// The application context outlives any activity passed in; the given context is kept only
		// when it has none.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.callback = callback;
		// The main looper makes both the query result and the handler's messages reach the
		// callback on the UI thread.
		upgradeData.setHandler(new UpgradeHandler(Looper.getMainLooper()));

		new Thread(new Runnable() {
			@Override
			public void run() {
				int level = 0;
				String errMsg = "";
				try {
					level = queryUpgradeInfo();
				} catch (Exception e) {
					myLog.error("InitUpgradeAsync Fail:[" + e + "]");
					// Any failure, from no network to bad JSON, is reported as level 0 with the
					// exception's message, so the caller carries on without upgrading.
					level = 0;
					errMsg = "" + e.getMessage();
				}
				final int resultLevel = level;
				final String resultMsg = errMsg;
				upgradeData.getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (UpgradeUtility.this.callback != null)
							UpgradeUtility.this.callback.onUpgradeInfoResult(resultLevel, resultMsg);
					}
				});
			}
		}).start();
	}

	/**
	 * 开始下载升级文件
	 */
	public void startUpdate(UpgradeCallback callback) {
		if (callback != null)
			this.callback = callback;
		// A null handler means InitUpgradeAsync never ran; an empty url means the query offered no
		// APK, as with level 0 and no url.
		if (upgradeData.getHandler() == null || upgradeData.getUrl().length() == 0) {
			if (this.callback != null)
				this.callback.onError("没有可用的更新");
			return;
		}
		if (!CommonUtility.isSDCardAvailable()) {
			this.callback.onError("SD卡不可用");
			return;
		}
		// Resetting here lets a run after stopUpdate deliver its messages again, with progress
		// starting from 0.
		upgradeData.setQuitFlag(0);
		upgradeData.setDownloadSize(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpDownloader downloader = new HttpDownloader();
				int ret = downloader.downFile(upgradeData.getUrl(), SdgUpgradeConst.STORAGE_DIRECTORY + File.separator,
						upgradeData.getFileName(), upgradeData);
				myLog.debug("startUpdate downFile:[" + ret + "]");
			}
		}).start();
	}

	/**
	 * 停止下载
	 */
	public void stopUpdate() {
		// From now on UpgradeHandler drops every message, so no finish callback or install follows
		// the cancel.
		upgradeData.setQuitFlag(1);
		if (callback != null)
			callback.onDownloadCancel();
	}

	/**
	 * 查询升级服务，返回升级级别
	 */
	private int queryUpgradeInfo() throws Exception {
		// A result of 0 counts as offline, and the IOException becomes level 0 in
		// InitUpgradeAsync.
		if (CommonUtility.isNetworkAvailable(context) == 0) {
			throw new IOException("网络不可用");
		}
		String version = "";
		int versionCode = 0;
		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		if (packageInfo.versionName != null)
			version = packageInfo.versionName;
		versionCode = packageInfo.versionCode;

		// Each text value is URL-encoded as UTF-8; versioncode and osversion are plain ints.
		String url = SdgUpgradeConst.UPDATE_SERVICE_URL + "?gameid=" + encode(getMetaData(SdgUpgradeConst.APP_KEY))
				+ "&channel=" + encode(getMetaData(SdgUpgradeConst.APP_CHANNEL)) + "&version=" + encode(version)
				+ "&versioncode=" + versionCode + "&deviceid=" + encode(CommonUtility.getDeviceId(context))
				+ "&osversion=" + Build.VERSION.SDK_INT + "&moduleversion=" + encode(SdgUpgradeConst.UP_MODULE_VERSION);
		myLog.debug("queryUpgradeInfo:[" + url + "]");

		JSONObject json = new JSONObject(get(url));
		int level = json.optInt("level", 0);
		String apkUrl = json.optString("url", "");
		// A suggested or forced upgrade needs an APK url, so the query fails instead of offering
		// an update that could not start.
		if ((level == 1 || level == 2) && apkUrl.length() == 0) {
			throw new IOException("升级地址为空");
		}
		// Nothing is stored until the reply has parsed and passed the check, so a failed query
		// leaves the earlier values in place.
		upgradeData.setUpdateLevel(level);
		upgradeData.setUrl(apkUrl);
		upgradeData.setMd5(json.optString("md5", ""));
		upgradeData.setFileSize(json.optInt("size", 0));
		// Naming the file by the MD5 of its url gives each APK url its own file and the same name
		// when one url is downloaded again.
		upgradeData.setFileName(context.getPackageName() + "_" + CommonUtility.stringMD5(apkUrl) + ".apk");
		return level;
	}

	private String getMetaData(String key) throws PackageManager.NameNotFoundException {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		Bundle metaData = info.metaData;
		// A missing meta-data bundle or key gives "", which goes into the query as an empty
		// parameter.
		if (metaData == null || metaData.get(key) == null)
			return "";
		return metaData.get(key).toString();
	}

	private static String encode(String str) throws IOException {
		return URLEncoder.encode(str == null ? "" : str, "UTF-8");
	}

	private static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Any status other than 200 is an error, and the body is then not read.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4 * 1024];
				int n;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((n = input.read(buffer)) > -1)
					output.write(buffer, 0, n);
			} finally {
				input.close();
			}
			// The reply is decoded as UTF-8 whatever charset the server names.
			return new String(output.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 下载完成后校验MD5并安装
	 */
	private void checkAndInstall() {
		// The whole file's MD5 is compared, ignoring case, with the md5 from the query; a mismatch
		// or a read error deletes the file.
		String filePath = CommonUtility.getStoreageDir() + upgradeData.getFileName();
		callback.onMD5CheckStart();
		boolean result = true;
		String errMsg = "";
		// When the check is skipped, result stays true and the install goes ahead.
		if (!SdgUpgradeConst.ignoreMD5Check) {
			try {
				String md5 = CommonUtility.fileMD5(filePath);
				result = md5 != null && md5.equalsIgnoreCase(upgradeData.getMd5());
			} catch (IOException e) {
				result = false;
			}
			if (!result) {
				new File(filePath).delete();
				errMsg = "文件校验失败";
			}
		}
		// The install runs only after a passed or skipped check.
		callback.onMD5CheckFinish(result, errMsg);
		if (result) {
			CommonUtility.install(context, filePath);
		}
	}

	/**
	 * 把下载消息转为回调
	 */
	private class UpgradeHandler extends Handler {

		UpgradeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped when there is no callback or after stopUpdate.
			if (callback == null || upgradeData.getQuitFlag() == 1)
				return;
			switch (msg.what) {
			case 1001:
				callback.onDownloadStart();
				break;
			case 1002:
				// arg1 is the downloaded size and arg2 the total; a total of 0 or less is not
				// passed on.
				if (msg.arg2 > 0)
					callback.onDownloadChange(msg.arg1, msg.arg2);
				break;
			case 1003:
				// arg1 of 1 means success and obj carries the error text; only success leads on to
				// the check and install.
				callback.onDownloadFinish(msg.arg1 == 1, (String) msg.obj);
				if (msg.arg1 == 1)
					checkAndInstall();
				break;
			case 1007:
				callback.onError((String) msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
