/*
 * Schedules and clears reminder alarms from the extras of incoming start intents. handleIntent
 * reads a notify id and either sets an AlarmManager alarm that later broadcasts to
 * GCAlarmReceiver, or cancels a shown notification. The ids and extra keys are shared with
 * GCWakefulService, so both files must agree on them. All work needs the application context from
 * RootViewController; without it the service stops itself and ignores intents.
 */
package com.valvirio.guardiancross.lib.Android.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import jp.co.fentevan.payment.RootViewController;

public class GCService extends Service{
	private AlarmManager alarmManager;
	private NotificationManager notificationManager;
	private Context context;
	/**
	 * Delay for the not-logged-in reminder: 1,440,000,000 ms is 400 hours, about 16.7 days.
	 */
	private long intervalMillis = 1440000000L;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = RootViewController.getAppContext();
		if(context == null) {
			// stopSelf does not end onCreate; the null context is also why handleIntent returns
			// early.
			stopSelf();
		}
		else {
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		handleIntent(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		handleIntent(intent);
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void handleIntent(Intent intent) {
		if(intent == null || context == null) return;
		// A missing extra gives 0, which matches no id, so nothing happens.
		int id = intent.getIntExtra(GCWakefulService.notifyIdKey, 0);
		if(id == GCWakefulService.notLoginId) {
			//N日後にアラームをセット
			scheduleLoginAlarm();
		}
		else if(id == GCWakefulService.bpMaxId) {
			//MP満タンアラームをセット
			long time = intent.getLongExtra(GCWakefulService.mpTimeKey, Integer.MAX_VALUE);
			scheduleMpAlarm(time);
		}
		else if(id == GCWakefulService.freeTicketId) {
			//ハントメーター満タンアラームをセット
			long time = intent.getLongExtra(GCWakefulService.huntTimeKey, Integer.MAX_VALUE);
			scheduleHuntAlarm(time);
		}
		else if(GCWakefulService.mpFullId == id) {
			// These ids only remove a notification already shown under the same id.
			notificationManager.cancel(GCWakefulService.mpFullId);
		}
		else if(GCWakefulService.huntFullId == id) {
			notificationManager.cancel(GCWakefulService.huntFullId);
		}
		else if(GCWakefulService.ticketCancelId == id) {
			notificationManager.cancel(GCWakefulService.ticketCancelId);
		}
		else if(id == GCWakefulService.rescheduleId) {
			//アラームをセットする
			long mp = intent.getLongExtra(GCWakefulService.mpTimeKey, Integer.MAX_VALUE);
			long hunt = intent.getLongExtra(GCWakefulService.huntTimeKey, Integer.MAX_VALUE);
			scheduleHuntAlarm(hunt);
			scheduleMpAlarm(mp);
			scheduleLoginAlarm();
		}
	}

	@SuppressLint("NewApi")
	private void scheduleLoginAlarm() {
		final Intent alarmIntent = new Intent(context, GCAlarmReceiver.class);
		alarmIntent.putExtra(GCWakefulService.notifyIdKey, GCWakefulService.notLoginId);
		// The request code equals the notify id and FLAG_UPDATE_CURRENT is used, so each new
		// schedule of one kind replaces the earlier pending alarm rather than adding a second.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
																 GCWakefulService.notLoginId,
																 alarmIntent,
																 PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP,
						 System.currentTimeMillis() + intervalMillis,
						 pendingIntent);
	}

	private void scheduleMpAlarm(long duration) {
		// A duration of 0 means no alarm; otherwise the alarm fires that many ms from now in
		// wall-clock time, waking the device.
		if(duration == 0) return;
		final Intent alarmIntent = new Intent(context, GCAlarmReceiver.class);
		alarmIntent.putExtra(GCWakefulService.notifyIdKey, GCWakefulService.bpMaxId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, GCWakefulService.bpMaxId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, pendingIntent);
	}

	private void scheduleHuntAlarm(long duration) {
		if(duration == 0) return;
		final Intent alarmIntent = new Intent(context, GCAlarmReceiver.class);
		alarmIntent.putExtra(GCWakefulService.notifyIdKey, GCWakefulService.freeTicketId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, GCWakefulService.freeTicketId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, pendingIntent);
	}
}
