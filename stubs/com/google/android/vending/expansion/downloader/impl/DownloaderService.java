// Stand-in for the APK-expansion downloader library's impl.DownloaderService. The store and its
// licence service are outside this project: this service downloads nothing and binds to no client.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
