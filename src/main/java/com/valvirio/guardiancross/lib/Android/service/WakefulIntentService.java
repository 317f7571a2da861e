/*
 * IntentService base that keeps the CPU awake while each queued intent is handled. Callers use
 * startWakefully to take the shared lock before starting the service, onStartCommand takes it when
 * needed, and onHandleIntent releases it after doWork, even if doWork throws. Subclasses supply
 * only doWork.
 */
package com.valvirio.guardiancross.lib.Android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
    public WakefulIntentService(String name) {
        super(name);
        // Intents interrupted by process death are delivered again.
        setIntentRedelivery(true);
    }

    abstract protected void doWork(Intent intent);

    private static String LOCK_NAME_STATIC = "gc_wakelock";
    /**
     * One static reference-counted lock for all instances; every acquire must be matched by a
     * release to free it.
     */
    private static volatile PowerManager.WakeLock wakeLock = null;

    synchronized private static PowerManager.WakeLock getWakeLock(Context ctxt) {
        if (wakeLock == null) {
            PowerManager      pm = (PowerManager) ctxt
                                    .getSystemService(Context.POWER_SERVICE);

            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                      LOCK_NAME_STATIC);
            wakeLock.setReferenceCounted(true);
        }

        return(wakeLock);
    }

    public static void startWakefully(Context ctxt, Intent i) {
        getWakeLock(ctxt.getApplicationContext()).acquire();
        ctxt.startService(i);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock lock = getWakeLock(this.getApplicationContext());

        // Acquires if the lock is not held, as when started without startWakefully, or on a
        // redelivery, where the earlier acquire may have been lost with the process.
        if (!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
            lock.acquire();
        }

        super.onStartCommand(intent, flags, startId);

        // Overrides the parent's return value so unfinished intents are redelivered.
        return(START_REDELIVER_INTENT);
    }

    final protected void onHandleIntent(Intent intent) {
        try {
            doWork(intent);
        } finally {
            PowerManager.WakeLock lock = getWakeLock(this.getApplicationContext());

            // Releases one count per handled intent; the isHeld check avoids releasing an unheld
            // lock.
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
