/*
 * Runs update checks, downloads and installs on the worker of a MultiIntentService, driven by
 * intents that the static helpers build. checkUpdate, startDownload and startAppStoreToUpdate each
 * pack their arguments into an action-tagged intent, with the package name in a package: URI and
 * objects as parcelable extras, and onHandleIntent dispatches on that action. Results go back
 * through an optional ResultReceiver as a Bundle holding error_code, error_msg and UpdateInfo. The
 * static sIsDownloading flag stays set while a download runs, and update checks that arrive during
 * that time are dropped.
 */
package com.qihoo.appstore.updatelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CheckUpdateService extends MultiIntentService {

	private static final String TAG = "CheckUpdateService";

	private static final String EXTRA_RESULT_RECEIVER = "ResultReceiver";

	private static final String EXTRA_NOTIFICATION = "notification";
	private static final String EXTRA_AUTO_SHOW_DIALOG_OR_NOTIFICATION = "autoShowDialogOrNotification";
	private static final String ACTION_CHECKUPDATE = "com.qihoo.checkupdate.sdk.ACTION_CHECKUPDATE";
	private static final String ACTION_DOWNLOAD = "com.qihoo.checkupdate.sdk.ACTION_DOWNLOAD";
	private static final String ACTION_START_APPSTORE = "com.qihoo.checkupdate.sdk.ACTION_START_APPSTORE";
	private static final String EXTRA_AUTO_DOWNLOAD = "AutoDownload";

	/**
	 * Package-visible, unlike the other action strings, so that other classes in this package can
	 * build intents that reach doNotifyDownloadComplete.
	 */
	static final String ACTION_INSTALL_OR_OPEN_APPSTORE = "com.qihoo.checkupdate.sdk.ACTION_INSTALL_OR_OPEN_APPSTORE";

	/**
	 * Static, so every instance and thread shares it. doDownload sets it when it starts and its
	 * finally block clears it, and onHandleIntent reads it to skip checks.
	 */
	private static AtomicBoolean sIsDownloading = new AtomicBoolean(false);

	public CheckUpdateService() {
		super("CheckUpdateService");
	}

	public CheckUpdateService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if(ACTION_START_APPSTORE.equals(action)) {
			doStartAppStore(intent);
		} else if(ACTION_DOWNLOAD.equals(action)) {
			doDownload(intent);
		} else if(ACTION_CHECKUPDATE.equals(action)) {
			// A skipped check sends nothing to its ResultReceiver, so a caller waiting on that
			// receiver gets no reply.
			if(!sIsDownloading.get()) {
				doCheckupdate(intent);
			} else {
				if(UpdateManager.isDebug()) {
					Log.d(TAG, "onStart doCheckupdate downloading. skip");
				}
			}
		} else if(ACTION_INSTALL_OR_OPEN_APPSTORE.equals(action)) {
			// Exceptions are only printed, so a bad install intent does not end the worker.
			try {
				doNotifyDownloadComplete(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// An intent with an unknown or null action is only logged, and only in debug mode.
			if(UpdateManager.isDebug()) {
				Log.d(TAG, "onStart intent=" + intent.toUri(0) + ",fail,no action...");
			}
		}
	}

	/**
	 * The downloaded APK path comes from the intent's data URI, and the archive is parsed only if
	 * that file still exists. An app-store archive is handed to the store when the store is
	 * already installed, or is installed from the file when it is not. Any other archive is
	 * installed only if Utils.isMyNewPackage accepts its package name and versionCode.
	 */
	protected void doNotifyDownloadComplete(Intent intent) {
		Uri uri = (intent != null ? intent.getData() : null);
		String filePath = (uri != null ? uri.getPath() : null);
		PackageInfo packageInfo = ((filePath != null)&&(new File(filePath).exists()) ? getPackageManager().getPackageArchiveInfo(filePath, 0) : null);
		if((packageInfo != null)&&("com.qihoo.appstore".equals(packageInfo.packageName))) { //应用商店
			Context context = CheckUpdateService.this;
			if(UpdateManager.isAppStoreInstalled(context)) { //应用商店已安装
				DownloadInfo downloadInfo = intent.getParcelableExtra("DownloadInfo");
				if((downloadInfo != null)&&(downloadInfo.updateInfo != null)) {
					// The store is opened only when the DownloadInfo extra and its updateInfo are
					// both present. This flag is true when Utils.isMyNewVersion rejects the update
					// info.
					boolean launcher = !Utils.isMyNewVersion(context, downloadInfo.updateInfo);
					Utils.startAppStoreToUpdate(context, downloadInfo.updateInfo, downloadInfo.updateInfo.packageName, launcher);
				}
			} else { //直接安装应用商店
				if((filePath != null)&&(new File(filePath).exists())) {
					try {
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The MIME type is copied from the incoming intent, so whoever builds that
						// intent must set a type for the installer to match.
						installIntent.setDataAndType(uri, intent.getType());
						startActivity(installIntent);
					} catch (Exception e) {
						if(UpdateManager.isDebug()) {
							e.printStackTrace();
						}
					}
				}
			}
		} else { //普通应用
			DownloadInfo downloadInfo = intent.getParcelableExtra("DownloadInfo");
			// If the file cannot be parsed, packageInfo is null and nothing is started.
			if((filePath != null)&&(new File(filePath).exists())&&(downloadInfo != null)&&(packageInfo != null)&&(Utils.isMyNewPackage(this, packageInfo.packageName, packageInfo.versionCode))) {
				try {
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setDataAndType(uri, intent.getType());
					startActivity(installIntent);
				} catch (Exception e) {
					if(UpdateManager.isDebug()) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	static void startDownload(Context appContext, DownloadInfo info, ResultReceiver resultReceiver) {
		Intent intent = new Intent(appContext, CheckUpdateService.class);
		intent.setAction(ACTION_DOWNLOAD);
		intent.putExtra("DownloadInfo", info);
		// The receiver extra is written even when it is null, unlike in checkUpdate.
		intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
		appContext.startService(intent);
	}

	static void checkUpdate(Context appContext, String packageName, boolean notification, ResultReceiver resultReceiver, boolean autoShowDialogOrNotification) {
		Intent intent = new Intent(appContext, CheckUpdateService.class);
		intent.setAction(ACTION_CHECKUPDATE);
		intent.putExtra(EXTRA_NOTIFICATION, notification);
		intent.putExtra(EXTRA_AUTO_SHOW_DIALOG_OR_NOTIFICATION, autoShowDialogOrNotification);
		if(resultReceiver != null) {
			intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
		}
		// The package name is carried as the scheme-specific part of the URI and read back with
		// getEncodedSchemeSpecificPart; for example "com.example.app" becomes
		// package:com.example.app.
		Uri uri = Uri.parse("package:" + packageName);
		intent.setData(uri);
		appContext.startService(intent);
	}

	static void startAppStoreToUpdate(Context appContext, AppInfo info, boolean autoDownloadIfAppStoreNeedUpdate) {
		Intent intent = new Intent(appContext, CheckUpdateService.class);
		intent.setAction(ACTION_START_APPSTORE);
		Uri uri = Uri.parse("package:" + info.packageName);
		intent.setData(uri);
		intent.putExtra(EXTRA_AUTO_DOWNLOAD, autoDownloadIfAppStoreNeedUpdate);
		intent.putExtra("UpdateInfo", info);
		appContext.startService(intent);
	}

	/**
	 * Failures are only logged in debug mode; no result is sent to anyone.
	 */
	private void doStartAppStore(Intent intent) {
		try {
			Uri uri = intent.getData();
			String packageName = (uri != null ? uri.getEncodedSchemeSpecificPart() : null);
			if(!TextUtils.isEmpty(packageName)) {
				AppInfo info = intent.getParcelableExtra("UpdateInfo");
				// If the extra is absent, reading it back defaults to true.
				boolean autoDownloadIfAppStoreNeedUpdate = intent.getBooleanExtra(EXTRA_AUTO_DOWNLOAD, true);
				Utils.startAppStoreToUpdate(CheckUpdateService.this, info, packageName, autoDownloadIfAppStoreNeedUpdate);
			} else {
				if(UpdateManager.isDebug()) {
					Log.e(TAG, "doStartAppStore packagename is null");
				}
			}
		} catch (Exception e) {
			if(UpdateManager.isDebug()) {
				Log.e(TAG, "doStartAppStore", e);
			}
		}
	}

	/**
	 * Synchronized on the service instance, so two checks on the same instance never overlap.
	 */
	private synchronized void doCheckupdate(Intent intent) {
		ResultReceiver resultReceiver = null;
		if(intent != null) {
			resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
		}
		Bundle resultData = new Bundle();
		// Stays 2 unless the server response is parsed, and then becomes -1. The finally block
		// reports it as error_code.
		int errcode = 2;
		try {
			Uri uri = intent.getData();
			String packageName = (uri != null ? uri.getEncodedSchemeSpecificPart() : null);
			boolean notification = intent.getBooleanExtra(EXTRA_NOTIFICATION, false);
			boolean autoShowDialogOrNotification = intent.getBooleanExtra(EXTRA_AUTO_SHOW_DIALOG_OR_NOTIFICATION, true);
			if(TextUtils.isEmpty(packageName)) {
				if(UpdateManager.isDebug()) {
					Log.w(TAG, "doCheckupdate packageName is null,return");
				}
				resultData.putString("error_msg", "doCheckupdate packageName is null,return");
				// The return still runs the finally block, so the receiver gets error_code 2 with
				// this message.
				return;
			}
			Context context = CheckUpdateService.this;
			String urlString = Utils.getCheckUpdateUrl(context, packageName);
			// An empty body is treated as a failure below; a body that is not valid JSON throws
			// and is caught as a Throwable.
			String resString = HttpHelper.get(context, urlString);
			if(!TextUtils.isEmpty(resString)) {
				JSONObject json = new JSONObject(resString);
				AppInfo info = new AppInfo(json);
				info.packageName = packageName;
				resultData.putParcelable("UpdateInfo", info);
				// UpdateInfo is placed in the result whether or not a new version exists. The
				// dialog or notification appears only when both the version flag and the auto-show
				// flag are true.
				if(info.isNewVersion && autoShowDialogOrNotification) {
					if(!notification) { //不显示通知栏,弹出对话框
						Intent dialog = new Intent(CheckUpdateService.this, CheckUpdateAcitivty.class);
						dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						dialog.putExtra("UpdateInfo", info);
						startActivity(dialog);
					} else { //显示通知
						NotificationHelper.notifyNewUpdate(context, info);
					}
				}
				// Success means the response was parsed, even when no new version was found.
				errcode = -1;
			} else {
				if(UpdateManager.isDebug()) {
					Log.e(TAG, "doCheckupdate HTTP response is null");
				}
				resultData.putString("error_msg", "HTTP response is null");
			}
		} catch(Throwable e) {
			if(UpdateManager.isDebug()) {
				Log.e(TAG, "doCheckupdate", e);
			}
			StringWriter out = new StringWriter();
			PrintWriter print = new PrintWriter(out);
			e.printStackTrace(print);
			// The same stack trace text is stored under both error_msg and ExceptionStackTrace.
			resultData.putString("error_msg", out.toString());
			resultData.putString("Exception", e.getClass().getName());
			resultData.putString("ExceptionStackTrace", out.toString());
		} finally {
			if(resultReceiver != null) {
				try {
					resultData.putInt("error_code", errcode);
				}catch (Exception e){

				}
				// Every final report in this class uses result code 19.
				sendResult(resultReceiver, 19, resultData);
			}
		}
	}

	final void sendResult(ResultReceiver resultReceiver, int resultCode, Bundle resultData){
		if(resultReceiver != null) {
			resultReceiver.send(resultCode, resultData);
		}
	}

	/**
	 * Reports code 17 at start, then DownloadInfo.DOWNLOAD_PROGRESS per chunk, then one final
	 * result with code 19. In autoInstallAndOpen mode, that final result is sent before
	 * installation starts rather than from the finally block.
	 */
	private void doDownload(Intent intent) {
		sIsDownloading.set(true);
		Bundle resultData = new Bundle();
		ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
		DownloadInfo info = intent.getParcelableExtra("DownloadInfo");
		if(info != null) {
			resultData.putParcelable("UpdateInfo", info.updateInfo);
		}
		// Copies every incoming extra into the result as well, including the DownloadInfo and the
		// ResultReceiver.
		resultData.putAll(intent.getExtras());
		String mDestFile = info != null ? info.file : null;
		// This path returns before the try block, so it clears the flag and reports by itself.
		if(info == null || TextUtils.isEmpty(mDestFile)) {
			resultData.putString("error_msg", "DownloadInfo or file path is null");
			resultData.putInt("error_code", 2);
			sIsDownloading.set(false);
			sendResult(resultReceiver, 19, resultData);
			return;
		}
		File destFile = new File(mDestFile);
		int errcode = 2;
		try {
			String urlString = info.downloadUrl;
			if(TextUtils.isEmpty(urlString)) {
				resultData.putString("error_msg", "服务器没有返回下载地址");
				// Returning here still runs the finally block, which reports error_code 2.
				return;
			} else {
				if(info.showNotification) {
					NotificationHelper.notifyDownloadProgress(CheckUpdateService.this, info.title, 0, 0);
				}
				resultData.putLong("progress", 0);
				resultData.putLong("max", 0);
				sendResult(resultReceiver, 17, resultData);
			}
			File tempFile;
			// For the store's own URL, the temp file name is derived from the URL that
			// HttpHelper.getReslUrl resolves, not from the URL as given.
			if(!TextUtils.isEmpty(urlString)
					&&urlString.equals(info.updateInfo.appStoreDownloadUrl)) {//应用商店
				String reslUrl = HttpHelper.getReslUrl(CheckUpdateService.this, urlString);
				tempFile = new File(Utils.getUpdateTempFile(CheckUpdateService.this, reslUrl));
			} else { //普通应用
				tempFile = new File(Utils.getUpdateTempFile(CheckUpdateService.this, urlString));
			}
			File destParent = destFile.getParentFile();
			// Makes sure the folder exists and removes any old file, so the rename below has a
			// free target.
			if(!destParent.exists()) {
				destParent.mkdirs();
			}
			if(destFile.exists()) {
				destFile.delete();
			}
			// Returns the path of the downloaded file. The progress callback reuses the same
			// resultData bundle, overwriting progress and max on each send.
			String resString = HttpHelper.get(CheckUpdateService.this, urlString, tempFile, new DownloadProgressListener() {

				@Override
				public void onDownloadProgress(long progress, long max) {
					if(info.showNotification) {
						NotificationHelper.notifyDownloadProgress(CheckUpdateService.this, info.title, progress, max);
					}
					resultData.putLong("progress", progress);
					resultData.putLong("max", max);
					sendResult(resultReceiver, DownloadInfo.DOWNLOAD_PROGRESS, resultData);
				}
			});
			File rslFile = new File(resString);
			// The result of renameTo is ignored; whether the rename worked is judged by
			// destFile.exists() below.
			rslFile.renameTo(destFile);

			if(destFile.exists()) {
				// Runs chmod 755 on the APK and then on its folder, which gives other users read
				// and execute access. Each process is waited for before it is destroyed.
				String chmod755 = "chmod 755 " + destFile.getPath();
				Process process = Runtime.getRuntime().exec(chmod755);
				process.waitFor();
				process.destroy();
				String chmodParent755 = "chmod 755 " + destFile.getParent();
				process = Runtime.getRuntime().exec(chmodParent755);
				process.waitFor();
				process.destroy();
				if(info != null && info.autoInstall) {
					Utils.installApk(CheckUpdateService.this, destFile.getPath());
				} else if(info != null && info.autoInstallAndOpen) {
					sIsDownloading.set(false);
					if(info.showNotification) {
						NotificationHelper.notifyDownloadComplete(CheckUpdateService.this, info, destFile);
					}
					errcode = -1;
					try {
						resultData.putInt("error_code", errcode);
					}catch (Exception e){

					}
					sendResult(resultReceiver, 19, resultData);
					String packageName = info.updateInfo != null ? info.updateInfo.packageName : null;
					boolean startApp = installAndWaitComplete(CheckUpdateService.this, destFile.getPath(), 4 * 60 * 1000); //等待安装完成
					if(startApp) {
						Utils.startAppStoreToUpdate(CheckUpdateService.this, info.updateInfo, packageName, true);
					}
				}
				errcode = -1;
			} else {
				resultData.putString("error_msg", "Dest file not exists");
			}
		} catch (Throwable e) {
			// Removes any partial or renamed file after a failure.
			if(destFile != null) {
				destFile.delete();
			}
			if(UpdateManager.isDebug()) {
				Log.e(TAG, "doDownload", e);
			}
			// The finally block skips autoInstallAndOpen mode, so that mode reports its failure
			// from here.
			if(info != null && info.autoInstallAndOpen) {
				if(info.showNotification) {
					NotificationHelper.notifyDownloadComplete(CheckUpdateService.this, info, destFile);
				}
				try {
					resultData.putInt("error_code", errcode);
				}catch (Exception ex){

				}
				sendResult(resultReceiver, 19, resultData);
			}
			errcode = 2;
			StringWriter out = new StringWriter();
			PrintWriter print = new PrintWriter(out);
			e.printStackTrace(print);
			resultData.putString("error_msg", out.toString());
			resultData.putString("ExceptionClassName", e.getClass().getName());
			resultData.putString("ExceptionStackTrace", out.toString());
		} finally {
			// Sends the single final result for every mode except autoInstallAndOpen. The flag is
			// cleared on every path afterwards.
			if(info == null || !info.autoInstallAndOpen) {
				if(info.showNotification) {
					NotificationHelper.notifyDownloadComplete(CheckUpdateService.this, info, destFile);
				}

				try {
					resultData.putInt("error_code", errcode);
				}catch (Exception e){

				}
				sendResult(resultReceiver, 19, resultData);
			}
			sIsDownloading.set(false);
		}
	}

	/**
	 * 安装应用,并一直等待完成,结果通过返回值返回,但是必须在非UI线程中使用.
	 * @param context 上下文
	 * @param filePath 被安装的安装包路径
	 * @param timeout 等待安装完成的最长时间(毫秒)
	 * @return 返回安装结果
	 */
	private static boolean installAndWaitComplete(Context context, String filePath, long timeout) {
		// Throws AndroidRuntimeException for a file that cannot be parsed; doDownload's Throwable
		// handler catches it.
		PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
		if(packageInfo == null) {
			throw new AndroidRuntimeException("Can not parse the file " + filePath + " as apk");
		}
		final String packageName = packageInfo.packageName;
		final Object lock = new Object();
		// Reacts only to PACKAGE_ADDED for this package name, compared without regard to case. It
		// wakes the waiting thread and unregisters itself.
		BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				synchronized (lock) {
					Uri uri = intent.getData();
					if(packageName.equalsIgnoreCase(uri.getSchemeSpecificPart())) {
						lock.notifyAll();
						try {
							context.getApplicationContext().unregisterReceiver(this);
						} catch(Exception e) {
						}
					}
				}
			}

		};
		IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");
		// Registered before installApk is called, so an added-package broadcast that arrives
		// quickly is still caught.
		context.getApplicationContext().registerReceiver(receiver, filter);
		Utils.installApk(context, filePath);
		synchronized (lock) {
			try {
				// Returns when the receiver calls notifyAll or when the timeout passes;
				// interruptions are swallowed.
				lock.wait(timeout);
			} catch (Throwable e) {
			}
		}
		// Unregistering a second time throws if the receiver has already removed itself, and that
		// exception is ignored.
		try {
			context.getApplicationContext().unregisterReceiver(receiver);
		} catch (Throwable e) {
		}
		// The result comes from whether the package is installed now, not from whether the
		// broadcast arrived. So a timeout still returns true if the install did finish.
		return Utils.isPackageInstalled(context, packageName);
	}
}
