/*
 * Turns alarm broadcasts into user notifications while a wake lock is held. The work is run by the
 * WakefulIntentService base. doWork picks one of three notifications by the notify id extra. Each
 * notification opens RootViewController and is posted under its own id, so it replaces any earlier
 * one of the same kind. The public keys and ids here are the shared vocabulary for GCService and
 * the alarm receiver.
 */
package com.valvirio.guardiancross.lib.Android.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.DrawableIds;
import jp.co.fentevan.payment.RootViewController;

public class GCWakefulService extends WakefulIntentService{
	/**
	 * Extra keys read by both GCService and this class; changing one breaks scheduling or
	 * delivery.
	 */
	public static String notifyIdKey = "gc_notify_id";
	public static String mpTimeKey = "gc_notify_time_mp";
	public static String huntTimeKey = "gc_notify_time_hunt";
	/**
	 * Each id serves as notify-id extra value, PendingIntent request code and notification id at
	 * once, so values must stay distinct.
	 */
	public static int notLoginId = 2014;
	public static int mpFullId = 2015;
	public static int bpMaxId = 2016;
	public static int huntFullId = 2017;
	public static int rescheduleId = 2018;
	public static int freeTicketId = 2019;
	public static int ticketCancelId = 2020;

	private static final String channelId = "gc_notify";

	private Context context;
	private NotificationManager notificationManager;

	/**
	 * Precondition: RootViewController must already have an app context when the service is
	 * instantiated, because getSystemService is called on it here.
	 */
	public GCWakefulService() {
		super("GCWakefulService");
		context = RootViewController.getAppContext();
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * From API 26 a notification shows only on a channel, created here on first use.
	 */
	@SuppressLint("NewApi")
	private Notification.Builder newBuilder() {
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(channelId,
					channelId, NotificationManager.IMPORTANCE_DEFAULT));
			return new Notification.Builder(context, channelId);
		}
		return new Notification.Builder(context);
	}

	@Override
	protected void doWork(Intent intent) {
		if(intent == null) return;

		// Only notLoginId, bpMaxId and freeTicketId produce a notification; any other value,
		// including the default 0, is ignored.
		int message = intent.getIntExtra(notifyIdKey, 0);
		if(message == notLoginId) {
			showNotLoginNotification();
		}
		else if(message == bpMaxId) {
			showBpMaxNotification();
		}
		else if(message == freeTicketId) {
			showFreeTicketNotification();
		}
	}

	private void showFreeTicketNotification() {
		Intent in = new Intent(context, RootViewController.class);
		// Using the notification id as request code keeps the three content intents from
		// overwriting one another.
		PendingIntent pi = PendingIntent.getActivity(context, freeTicketId, in, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = newBuilder();
		builder.setContentIntent(pi)
			   .setSmallIcon(DrawableIds.icon)
			   .setContentTitle(RootViewController.appName)
			   .setContentText(StringTable.translate("notification_free_ticket_ready"))
			   .setAutoCancel(true);
		// Auto-cancel removes it on tap, and posting again under the same id replaces rather than
		// stacks.
		notificationManager.notify(freeTicketId, builder.build());
	}

	@SuppressLint("NewApi")
	private void showNotLoginNotification() {
		Intent in = new Intent(context, RootViewController.class);
		PendingIntent pi = PendingIntent.getActivity(context, notLoginId, in, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = newBuilder();
		builder.setContentIntent(pi)
			   .setSmallIcon(DrawableIds.icon)
			   .setContentTitle(RootViewController.appName)
			   .setContentText(StringTable.translate("notification_notlogin"))
			   .setAutoCancel(true);
		notificationManager.notify(notLoginId, builder.build());
	}

	private void showBpMaxNotification() {
		Intent in = new Intent(context, RootViewController.class);
		PendingIntent pi = PendingIntent.getActivity(context, bpMaxId, in, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = newBuilder();
		builder.setContentIntent(pi)
			   .setSmallIcon(DrawableIds.icon)
			   .setContentTitle(RootViewController.appName)
			   .setContentText(StringTable.translate("notification_bpmax"))
			   .setAutoCancel(true);
		notificationManager.notify(bpMaxId, builder.build());
	}
}
