/*
 * Callbacks a ResourceDownloader uses to report progress changes and failures, passing itself.
 */
package com.valvirio.guardiancross.lib.ui;

public interface DownloadListener
{
	// ダウンロード状況をモニタリングするためのリスナー
    public void onProgressChanged(ResourceDownloader sender);
    public void onFailed(ResourceDownloader sender);
}
