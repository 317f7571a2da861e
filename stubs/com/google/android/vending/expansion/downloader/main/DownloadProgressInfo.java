// Stand-in for the APK-expansion downloader library's DownloadProgressInfo.
package com.google.android.vending.expansion.downloader.main;

public class DownloadProgressInfo {

    public long mOverallTotal;

    public long mOverallProgress;
}
