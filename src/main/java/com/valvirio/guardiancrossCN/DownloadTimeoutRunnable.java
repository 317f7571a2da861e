/*
 * Runs on the main thread once the ten-second download timer fires. If no download has started, it
 * asks the service to resend its status, closes the progress dialog and shows an alert that cannot
 * be cancelled, whose OK button finishes the activity.
 */
package com.valvirio.guardiancrossCN;

import android.app.AlertDialog;
import android.util.Log;

import com.valvirio.guardiancross.lib.Android.ResourceMessageLoader;

import java.util.HashMap;

class DownloadTimeoutRunnable implements Runnable
{
    final DownloadTimerTask timerTask;
    
    DownloadTimeoutRunnable(DownloadTimerTask timerTask)
    {
        this.timerTask = timerTask;
    }
    
    @Override
    public void run()
    {
        // Once the downloading state has been seen, this runnable does nothing.
        if (! timerTask.activity.downloadStarted)
        {
            if (timerTask.activity.downloaderService != null)
            {
                Log.d("L_VLDow_nloader", "requestDownloadStatus");
                timerTask.activity.downloaderService.requestDownloadStatus();
            }
            
            if (timerTask.activity.progressDialog != null)
            {
                timerTask.activity.progressDialog.dismiss();
            }
            
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(timerTask.activity);
            HashMap<String, String> messages = ResourceMessageLoader.loadSystemMessages(timerTask.activity);
            // Without loaded system messages the alert reads Error.; otherwise it uses the
            // alert_message_server2 entry, which is null if that key is absent.
            String message = messages != null ? messages.get("alert_message_server2") : "Error.";
            alertDialog.setMessage(message);
            
            TimeoutDialogListener callback = new TimeoutDialogListener(this);
            alertDialog.setPositiveButton("OK", callback);
            
            alertDialog.setCancelable(false);
            alertDialog.create().show();
        }
    }
}
