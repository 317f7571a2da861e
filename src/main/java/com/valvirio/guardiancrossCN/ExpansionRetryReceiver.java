/*
 * Receives the download service's alarm broadcasts and hands each intent back to the library,
 * which decides whether ExpansionDownloadService needs starting again. The start result is only
 * logged, and a NameNotFoundException is printed and otherwise ignored.
 */
package com.valvirio.guardiancrossCN;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.main.DownloaderClientMarshaller;

public class ExpansionRetryReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ExpansionDownloadService.class);
            Log.d(getClass().getSimpleName(), "startDownloadServiceIfRequired. startResult=" + startResult);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
