package com.valvirio.guardiancross.lib.Android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the reminder alarms set by GCService and hands their extras (the notification id) to
 * GCWakefulService, holding the wake lock until it has posted.
 */
public class GCAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent work = new Intent(context, GCWakefulService.class);
		if (intent.getExtras() != null) {
			work.putExtras(intent.getExtras());
		}
		WakefulIntentService.startWakefully(context, work);
	}
}
