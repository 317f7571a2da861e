// Stand-in for the APK-expansion downloader library's IDownloaderClient.
package com.google.android.vending.expansion.downloader.main;

import android.os.Messenger;

public interface IDownloaderClient {

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
