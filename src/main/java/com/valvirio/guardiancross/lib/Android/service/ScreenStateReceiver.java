/*
 * Maps screen on/off broadcasts to GameSafeService monitoring. Screen on starts the service and
 * sends resume (0) at once. Screen off sends stop (1) after 10 s. Both depend on the service's
 * static handler, and nothing is sent while that handler is null.
 */
package com.valvirio.guardiancross.lib.Android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class ScreenStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				// start GameSafe service if screen on
				Intent i = new Intent();
				i.setClass(context, GameSafeService.class);
				context.startService(i);

				// enable service monitoring
				if (GameSafeService.handler != null) {
					// Dropping a pending stop means a screen-off followed by screen-on within 10 s
					// never pauses monitoring.
					GameSafeService.handler.removeMessages(1);
					Message msg = GameSafeService.handler.obtainMessage(0);
					msg.sendToTarget();
				}

			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				// stop GameSafe monitoring with 10 seconds delay if screen off
				if (GameSafeService.handler != null) {
					Message msg = GameSafeService.handler.obtainMessage(1);
					// Delayed by 10 000 ms, so short screen-off periods leave monitoring running.
					GameSafeService.handler.sendMessageDelayed(msg, 10*1000);
				}
			}
		}
	}

}
