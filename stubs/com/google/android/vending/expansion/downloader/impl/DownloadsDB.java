// Stand-in for the APK-expansion downloader library's impl.DownloadsDB. The stand-in downloader
// never downloads, so its database records no file: getDownloads gives an empty array.
package com.google.android.vending.expansion.downloader.impl;

import android.content.Context;

public class DownloadsDB {

    private static DownloadsDB instance;

    private DownloadsDB() {
    }

    public static synchronized DownloadsDB getDB(Context context) {
        if (instance == null) {
            instance = new DownloadsDB();
        }
        return instance;
    }

    public DownloadInfo[] getDownloads() {
        return new DownloadInfo[0];
    }
}
