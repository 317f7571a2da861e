/*
 * A timer task that fires on the Timer's thread and only posts a DownloadTimeoutRunnable to the
 * main-thread Handler, so all dialog work happens on the UI thread.
 */
package com.valvirio.guardiancrossCN;

import android.os.Handler;

import java.util.TimerTask;

class DownloadTimerTask extends TimerTask
{
    /**
     * Package-visible so that the timeout runnable and its listener can reach the activity.
     */
    final APKExpansionFilesDownloaderActivity activity;
    
    private final Handler handler;
    DownloadTimerTask(APKExpansionFilesDownloaderActivity activity, Handler handler)
    {
        this.activity = activity;
        this.handler = handler;
    }
    
    @Override
    public void run()
    {
        handler.post(new DownloadTimeoutRunnable(this));
    }
}
