/*
 * Sends an intent as a broadcast at once, or schedules it through AlarmManager to fire after a
 * delay. Either call does nothing when the context or intent is null.
 */
package com.nornetia.gameplus.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;

public class BroadcastUtil {
	public static void sendBroadcast(Context context , Intent intent) {
		if (context != null && intent != null) {
			LogDebugger.info("BroadcastUtil" , "sendBroadcast");
			context.sendBroadcast(intent);
		}
	}
	
	public static void sendBroadcastDelayed(Context context , Intent pIntent , long delayTime) {
		if (context != null && pIntent != null) {
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, 
					pIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			if (pi != null) {
				AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				// A zero or negative delay becomes one second; for example, delayTime 0 fires
				// about 1000 ms from now.
				if (delayTime < 1) {
					delayTime = 1000;
				}
				try {
					// RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm is
					// due.
					am.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + delayTime), pi);
					LogDebugger.info("BroadcastUtil" , "sendBroadcastDelayed " + " time " + delayTime);
				} catch (Exception e) {
					LogDebugger.exception("sendBroadcastDelayed Exception" + e.toString());
				}
			}
		}
	}
}
