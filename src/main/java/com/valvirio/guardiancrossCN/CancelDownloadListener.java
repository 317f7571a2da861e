/*
 * Handles the Cancel button on the download progress dialog: it unregisters the activity from the
 * downloader service, closes the dialog and finishes the activity.
 */
package com.valvirio.guardiancrossCN;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener
{
    final APKExpansionFilesDownloaderActivity activity;
    
    CancelDownloadListener(APKExpansionFilesDownloaderActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // clientStub is set in setupDownloadUi before this dialog is created, so it is non-null
        // whenever this button can be pressed.
        activity.clientStub.disconnect(activity);
        dialog.dismiss();
        activity.finish();
    }
}
