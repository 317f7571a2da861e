/*
 * Main-thread Handler that drives download progress from ResDownloader's shared static state. A
 * positive errorCode is checked before the message type, so a pending error is reported, through
 * the listener or else a dialog, and then everything is cancelled. Otherwise message 1 sets up the
 * progress dialog, message 2 sums the bytes downloaded by every downloader, and message 3 checks
 * that all downloaders have finished before cleaning up old files and signalling completion.
 */
package com.valvirio.guardiancross.lib.Android;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

class DownloadHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		if (ResDownloader.errorCode > 0) {
			if (ResDownloader.errorMessage == null) {
				// The default message embeds the numeric code, for example code 5 gives
				// "资源获取失败:5)".
				ResDownloader.errorMessage = "资源获取失败:"+ResDownloader.errorCode+")";
			}
			if (ResDownloader.listener != null) {
				GlUtils.logInfo("DEBUG", "ERROR : " + ResDownloader.errorCode);
				ResDownloader.listener.onError(ResDownloader.errorCode,ResDownloader.errorMessage);
			} else {
				RootViewController.showMessageDialog(ResDownloader.errorMessage);
			}
			ResDownloader.cancelAll();
		} else if (msg.what == 99) {
			// Only records 99 as the error code; the error is reported when the next message is
			// handled.
			ResDownloader.errorCode = 99;
		} else if (msg.what == 1) {
			//downloading started
			ResDownloader.progressDialog.setMessage( "下载中…" );
			ResDownloader.progressDialog.setIndeterminate( false );
			ResDownloader.progressDialog.setMax(ResDownloader.totalSize);
			ResDownloader.progressDialog.setProgress(0);
		} else if (msg.what == 2) {
			if ((ResDownloader.downloaders == null) && (ResDownloader.errorCode <= 0)) {
				return;
			}
			//download progress
			int counter = 0;
			for (int i = 0; i < ResDownloader.downloaders.length; i++) {
				counter += ResDownloader.downloaders[i].downloadedCount;
			}
			// The dialog is updated only on change. For example, counts of 300 and 200 give 500,
			// which replaces a previous 450.
			if (counter != ResDownloader.downloadedSize) {
				ResDownloader.downloadedSize = counter;
				ResDownloader.progressDialog.setProgress( ResDownloader.downloadedSize );
			}
		} else if (msg.what == 3) {
			boolean success = false;

			if ((ResDownloader.downloaders != null) || (ResDownloader.errorCode > 0)) {
				success = true;
				// Success requires every downloader to be marked finished; the first unfinished
				// one ends the check.
				for (int i = 0; i < ResDownloader.downloaders.length; i++) {
					if (!ResDownloader.downloaders[i].finished) {
						success = false;
						break;
					}
				}
			}
			if ((success)) {
				//complete
				GlUtils.logInfo("DEBUG", "Download Complete!");
				//delete previous version file if any
				if(ResDownloader.fileMap != null){
					for (String name : ResDownloader.fileMap.keySet()){
						File f = ResDownloader.fileMap.get(name);
						if(f != null){
							if(f.exists()){
								GlUtils.logInfo("DEBUG", "DELETE FILE : " + f.getName());
								f.delete();
								// The preference entry with the same key as the deleted file is
								// removed as well.
								ResDownloader.preferences.edit().remove( name ).commit();
							}
						}
					}
				}
				ResDownloader.progressDialog.dismiss();
				if (ResDownloader.listener != null) {
					//save current resource version
					ResDownloader.preferences.edit().putString( "res_version", "0.0.4" ).commit();
					ResDownloader.listener.onComplete();
				}
				ResDownloader.cancelAll();
			}
		}
	}
	
};
