/*
 * Checks the game's local reminders and its anti-hack watch. Pressing home through Player
 * schedules the not-logged-in alarm, and firing that alarm posts a notification that opens
 * RootViewController. GCService intents keyed by notification id reschedule alarms or cancel a
 * posted notice. GameSafeService compares running process names against the blacklist passed in
 * its start intent. reminderAlarms turns the AlarmManager schedule into remaining times, so the
 * assertions do not depend on the clock.
 */
package com.valvirio.guardiancross.lib.Android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import host.Player;

import jp.co.fentevan.payment.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Leaving the game sets the not-logged-in reminder; when it goes off it is posted. Then
     * the rules: the reschedule's alarms, and the anti-hack watch.
     */
    @Test
    public void leavingTheGameSetsTheReminderThatPostsItsNotificationAndTheWatchWarns() {
        Player player = Player.launch();
        try {
            player.key("home");
            player.waitFor(100);
            // Leaving the game sets exactly one alarm for GCAlarmReceiver, the not-logged-in
            // reminder.
            Map<Integer, Long> alarms = reminderAlarms();
            assertEquals(1, alarms.size());
            // 1440000000 ms is about 16.7 days. The 1000 ms delta allows for the time between
            // scheduling and reading.
            assertEquals(1440000000L, alarms.get(GCWakefulService.notLoginId), 1000);

            // Delivers the scheduled alarm, and the wait lets the receiver post its notification.
            player.fireAlarms();
            player.waitFor(200);
            Notification n = shadowOf(notifications()).getNotification(GCWakefulService.notLoginId);
            assertEquals("守护者们正在等待你的归来，快回来看看吧！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The saved intent behind the notification's content intent shows where tapping it
            // leads.
            assertEquals(RootViewController.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

            // a reschedule sets the MP alarm and the login reminder; a time of 0 sets none; coming
            // back cancels the MP notice
            Intent intent = new Intent(app, GCService.class)
                    .putExtra(GCWakefulService.notifyIdKey, GCWakefulService.rescheduleId)
                    .putExtra(GCWakefulService.mpTimeKey, 60000L)
                    .putExtra(GCWakefulService.huntTimeKey, 0L);
            // Starts the service with the reschedule intent, flags 0 and start id 1. The MP time
            // is 60000 ms and the hunt time is 0.
            Robolectric.buildService(GCService.class, intent).create().startCommand(0, 1);
            alarms = reminderAlarms();
            // The MP time gives the bpMax alarm at 60 s, and the login reminder is set again. The
            // zero hunt time adds no alarm.
            assertEquals(2, alarms.size());
            assertEquals(60000L, alarms.get(GCWakefulService.bpMaxId), 1000);
            assertEquals(1440000000L, alarms.get(GCWakefulService.notLoginId), 1000);

            // A placeholder is posted under the MP-full id so the next intent has something to
            // cancel.
            notifications().notify(GCWakefulService.mpFullId, new Notification());
            Robolectric.buildService(GCService.class, new Intent(app, GCService.class)
                    .putExtra(GCWakefulService.notifyIdKey, GCWakefulService.mpFullId)).create().startCommand(0, 2);
            assertTrue(shadowOf(notifications()).getNotification(GCWakefulService.mpFullId) == null);

            // the anti-hack watch warns when a blacklisted app runs, and not for others
            player.start(RootViewController.class.getName());
            GameSafeService safe = Robolectric.buildService(GameSafeService.class,
                    new Intent(app, GameSafeService.class).putExtra("blacklist", new String[] {"com.cheat.tool"}))
                    .create().startCommand(0, 1).get();
            ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
            other.processName = "com.other.app";
            ActivityManager am = (ActivityManager) safe.getSystemService(Context.ACTIVITY_SERVICE);
            // The shadow ActivityManager now reports only this one process to the check.
            shadowOf(am).setProcesses(Arrays.asList(other));
            safe.checkForegroundApps();
            player.waitFor(100);
            assertFalse(player.text().contains("检测到"));

            // A mixed-case process name still matches the lower-case blacklist entry, so the
            // comparison ignores case.
            other.processName = "COM.Cheat.Tool";
            safe.checkForegroundApps();
            player.waitFor(100);
            assertTrue(player.text(), player.text().contains("检测到可能影响游戏公平的应用"));
        } finally {
            player.close();
        }
    }

    /** The alarms set for GCAlarmReceiver: notification id to the time left in ms. */
    private Map<Integer, Long> reminderAlarms() {
        Map<Integer, Long> found = new HashMap<Integer, Long>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(GCAlarmReceiver.class.getName())) {
                found.put(i.getIntExtra(GCWakefulService.notifyIdKey, 0), a.getTriggerAtMs() - System.currentTimeMillis());
            }
        }
        return found;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
