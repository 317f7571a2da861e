/*
 * Handles the OK button of the cellular warning dialog: it lets the service download over mobile
 * data and tells it to resume.
 */
package com.valvirio.guardiancrossCN;

import android.content.DialogInterface;

class RetryDownloadListener implements DialogInterface.OnClickListener
{
    final APKExpansionFilesDownloaderActivity activity;
    
    RetryDownloadListener(APKExpansionFilesDownloaderActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // 1: allow download over cellular
        activity.downloaderService.setDownloadFlags(1);
        // The flag is set before resuming so that the resumed download may use cellular.
        activity.downloaderService.requestContinueDownload();
    }
}
