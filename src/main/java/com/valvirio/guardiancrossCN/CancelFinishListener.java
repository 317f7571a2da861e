/*
 * Handles the Cancel button of the cellular warning dialog; it only finishes the activity and
 * leaves the downloader service untouched.
 */
package com.valvirio.guardiancrossCN;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnClickListener
{
    final APKExpansionFilesDownloaderActivity activity;
    
    CancelFinishListener(APKExpansionFilesDownloaderActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
