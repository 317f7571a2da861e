/*
 * Watches for blacklisted packages running beside the game. Start intents may carry a "blacklist"
 * string array. The first start spawns a monitor thread that calls checkForegroundApps every 30 s,
 * and any match posts message 2 to the static handler, which shows a warning. A screen receiver
 * registered here pauses and resumes monitoring through the same handler.
 */
package com.valvirio.guardiancross.lib.Android.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

public class GameSafeService extends Service {
	private ActivityManager activityManager;
	private ScreenStateReceiver screenReceiver;
	/**
	 * Volatile so the monitor loop sees when a newer thread replaces it.
	 */
	volatile Thread monitorThread;
	private String[] blacklist;
	private boolean started;
	/**
	 * Static so ScreenStateReceiver can reach it; created in onCreate, so its messages run on the
	 * thread that created the service.
	 */
	public static Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

		//setup detection of a screen on/off event
		screenReceiver = new ScreenStateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, intentFilter);

		handler = new GameSafeHandler(this);
	}

	public void setBlacklist(String[] list) {
		this.blacklist = list;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		handleStartIntent(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		handleStartIntent(intent);
		return Service.START_STICKY;
	}

	private void handleStartIntent(Intent intent) {
		if(intent != null) {
			if (intent.hasExtra("blacklist")) {
				String[] list = intent.getStringArrayExtra("blacklist");
				setBlacklist(list);
			}
		}

		// Only the first start spawns a thread; later starts only replace the blacklist.
		if (!started) {
			monitoring = true;
			startMonitorThread();
			started = true;
		}
	}

	/**
	 * Written by the handler and read by the monitor thread, hence volatile.
	 */
	volatile boolean monitoring;


	protected void startMonitorThread() {
		monitorThread = new Thread(new GameSafeMonitor(this));
		monitorThread.start();
	}

	final void checkForegroundApps() {
		// [*] get foreground application
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(50);
        if (taskList != null && taskList.size() > 0) {
        	for (ActivityManager.RunningTaskInfo task: taskList) {
        		// Tasks with no running activities are skipped.
        		if (task.numRunning < 1) continue;
        		if (isBlacklisted(task.baseActivity.getPackageName())) {
        			//detected blacklisted app, then call warning dialog
        			handler.sendEmptyMessage(2);
        			// break limits each list to one warning message, so one check sends at most
        			// two.
        			break;
        		}
        	}
        }

        // running processes are checked as well, even after a task match
        List<ActivityManager.RunningAppProcessInfo> rpiList = activityManager.getRunningAppProcesses();
        if (rpiList != null) {
        	for (ActivityManager.RunningAppProcessInfo info: rpiList) {
        		if (isBlacklisted(info.processName)) {
        			handler.sendEmptyMessage(2);
        			break;
        		}
        	}
        }
	}

	private boolean isBlacklisted(String name) {
		// With no blacklist set, nothing ever matches.
		if(blacklist == null || blacklist.length == 0) return false;
		for(String s:blacklist) {
			// Exact, case-insensitive comparison: "Com.Example" matches "com.example", but a
			// prefix does not.
			if(name.equalsIgnoreCase(s)) {
				return true;
			}
		}
        return false;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(screenReceiver != null)
			unregisterReceiver(screenReceiver);
		// Clearing both flags lets a recreated service start a fresh thread and makes the old loop
		// exit after its current sleep.
		started = false;
		monitoring = false;
	}
}
