/*
 * Binder a bound client uses to start a resource download with a listener and to cancel it; each
 * start replaces the stored downloader with a new one started with argument 0.
 */
package com.valvirio.guardiancross.lib.Android.service;

import android.os.Binder;

import com.valvirio.guardiancross.lib.ui.DownloadListener;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

public class GCDownloadBinder extends Binder {

	private ResourceDownloader downloader;

	public void startDownload(DownloadListener listener) {
		downloader = new ResourceDownloader();
		downloader.setListener(listener);
		downloader.startDownload(0);
	}

	public void stopDownload() {
		if(downloader != null) {
			// The listener is detached before cancelling, so the cancelled task has no client left
			// to report to.
			downloader.setListener(null);
			downloader.cancelTask();
		}
	}
}
