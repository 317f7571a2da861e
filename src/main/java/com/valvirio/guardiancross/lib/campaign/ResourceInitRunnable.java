/*
 * Runs once resources are ready. It marks the owner's user as ready, unbinds and clears the
 * service connection, saves the binary directory under "resDir" in package-named private
 * preferences, and then hands off to either the download listener or the account check.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvirio.guardiancross.lib.Android.ResDownloader;

/**
 * リソースの準備が終わったあとの処理
 */
class ResourceInitRunnable implements Runnable
{
    final DataScreen owner;

    ResourceInitRunnable(DataScreen owner)
    {
        this.owner = owner;
    }


    @Override
    public void run()
    {
        this.owner.userReady = true;

        if (this.owner.serviceConnection != null) {
            // Unbinding comes before clearing the field, and a null field makes a later run skip
            // it.
            this.owner.getContext().unbindService(this.owner.serviceConnection);
            this.owner.serviceConnection = null;
        }

        final Context context = this.owner.getContext();
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit writes synchronously, so the directory is stored before either follow-up step
        // runs.
        prefs.edit()
                .putString("resDir", ResDownloader.getBinDirectory())
                .commit();

        // A registered download listener replaces the screen's own account check; only one of
        // them runs.
        if (this.owner.downloadListener != null) {
            this.owner.downloadListener.onComplete();
        } else {
            this.owner.checkAccountName();
        }
    }
}
