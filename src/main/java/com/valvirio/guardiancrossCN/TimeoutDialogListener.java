/*
 * Handles the OK button of the download timeout alert, reaching the activity through the runnable
 * and its timer task and finishing it.
 */
package com.valvirio.guardiancrossCN;

import android.content.DialogInterface;

class TimeoutDialogListener implements DialogInterface.OnClickListener
{
    final DownloadTimeoutRunnable timeoutRunnable;
    
    TimeoutDialogListener(DownloadTimeoutRunnable timeoutRunnable)
    {
        this.timeoutRunnable = timeoutRunnable;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        timeoutRunnable.timerTask.activity.finish();
    }
}
