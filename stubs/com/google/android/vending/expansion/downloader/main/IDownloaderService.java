// Stand-in for the APK-expansion downloader library's IDownloaderService.
package com.google.android.vending.expansion.downloader.main;

import android.os.Messenger;

public interface IDownloaderService {

    void onClientUpdated(Messenger clientMessenger);

    void requestDownloadStatus();

    void setDownloadFlags(int flags);

    void requestContinueDownload();
}
