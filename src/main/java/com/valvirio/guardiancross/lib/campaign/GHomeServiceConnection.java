/*
 * Waits for the download service binder and keeps it until disconnect. When bound is false it
 * starts a download that reports to owner. Otherwise it only runs owner's progress handler with
 * null, which takes the place of finishing.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valvirio.guardiancross.lib.Android.service.GCDownloadBinder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

/**
 * Service接続まち.
 */
class GHomeServiceConnection implements ServiceConnection {
    boolean bound; // trueならダウンロードを開始せずに完了処理を行う
    DataScreen owner;
    GCDownloadBinder binder = null;
    String userId = null;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (GCDownloadBinder) service;
        // The binder is stored before branching, in both cases.
        if (!this.bound) {
            // ダウンロードをかける
            this.binder.startDownload(this.owner);
        }
        else if (this.owner != null) {
            // 完了処理のみ行う
            this.owner.onProgressChanged((ResourceDownloader) null);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.binder = null;
    }
}
