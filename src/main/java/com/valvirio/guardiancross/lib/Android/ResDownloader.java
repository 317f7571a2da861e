/*
 * Holds the static state shared by a resource download and read directly by DownloadHandler: the
 * downloader slots, listener, progress dialog, error code and message, byte totals and old-file
 * map. Each instance owns a worker thread, a resource map and its own downloadedCount. cancelAll
 * tears down the shared timer and dialog and stops every instance.
 */
package com.valvirio.guardiancross.lib.Android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.WindowManager;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

import jp.co.fentevan.payment.RootViewController;

public class ResDownloader
{
	/**
	 * Fixed at five slots; empty slots are skipped by cancelAll.
	 */
	static ResDownloader[] downloaders = new ResDownloader[5];
	static SharedPreferences preferences;
	static DownloadListener listener = null;
	private static Context context = null;
	static ProgressDialog progressDialog = null;
	private static Timer timer = null;
	
	private static HashMap<String, String[]> resourceMap2 = null;
	static HashMap<String, File> fileMap = null;
	static int errorCode = 0;
	static String errorMessage = null;
	private Thread thread;
	public boolean finished;
	public HashMap<String, String[]> resourceMap;
	public int downloadedCount;
	static int downloadedSize = 0;
	static int totalSize = 0;
	private static boolean active = false;
	
	/**
	 * Each resource is nulled after it is released, so a repeated call skips what is already gone.
	 * The keep-screen-on flag is cleared at the end.
	 */
	public static void cancelAll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// The reference is dropped only when the dialog was showing; a hidden dialog keeps its
			// reference.
			progressDialog = null;
		}
		
		if (downloaders != null) {
			for (int i = 0; i < downloaders.length; i++) {
				if (downloaders[i] != null) {
					downloaders[i].stop();
				}
			}
		}
		RootViewController.getInstance().getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
	}

	public static String getBinDirectory() {
		// Resolves to "<external path>/bin" using the platform file separator.
		return new StringBuilder().append(RootViewController.getExternalPath()).append(File.separator).append("bin").toString();
	}

	public void stop() {
		if (thread != null) {
			if (thread.isAlive()) {
				// Interrupts only a live thread. A second stop finds null fields and does nothing.
				thread.interrupt();
			}
			thread = null;
		}
		if (resourceMap != null) {
			resourceMap.clear();
			resourceMap = null;
		}
	}
	
	/**
	 * Created during class initialization, so it binds to the Looper of the thread that first
	 * touches ResDownloader.
	 */
	final static Handler handler = new DownloadHandler();
}
