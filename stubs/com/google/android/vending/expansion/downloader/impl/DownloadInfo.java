// Stand-in for the APK-expansion downloader library's impl.DownloadInfo (the store's
// downloader_library is served by no registry). Only the fields the app reads.
package com.google.android.vending.expansion.downloader.impl;

public class DownloadInfo {

    /** HTTP-like status of the download; 200 = complete. */
    public int mStatus;

    public String mFileName;

    public long mTotalBytes;
}
