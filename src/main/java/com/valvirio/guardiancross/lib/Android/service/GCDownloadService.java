/*
 * Bound service that holds a partial wake lock from creation until destruction and hands every
 * binding client the same GCDownloadBinder, which starts and stops downloads. Start requests do
 * nothing beyond asking to be restarted as sticky. The lock must exist before it is acquired,
 * which is why onCreate builds it first.
 */
package com.valvirio.guardiancross.lib.Android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

public class GCDownloadService extends Service {

	private GCDownloadBinder binder;
	private PowerManager.WakeLock wakeLock;

	public void onCreate() {
		super.onCreate();
		createWakeLock();
		acquireWakeLock();
		binder = new GCDownloadBinder();
	}

	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void onStart(Intent intent, int message) {
		super.onStart(intent, message);
	}

	public int onStartCommand(Intent intent, int flag, int startId) {
		return Service.START_STICKY;
	}

	public void onDestroy() {
		super.onDestroy();
		// Releases the lock taken in onCreate so the CPU may sleep once the service is gone; the
		// isHeld check makes a second release a no-op.
		releaseWakeLock();
	}

	private void createWakeLock() {
		Context context = this.getApplicationContext();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GC_wakelock");
	}

	private void releaseWakeLock() {
		if(wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	private void acquireWakeLock() {
		if(wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}
}
