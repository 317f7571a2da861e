package com.valvirio.guardiancross.lib.Android.service;

import android.os.Process;

class GameSafeMonitor implements Runnable {

	final GameSafeService service;

    GameSafeMonitor(GameSafeService l) {
		service = l;
	}

	public void run() {
    	Process.setThreadPriority(-20);
    	try {
	    	// Sleeps first, so the first check runs 30 s after start; clearing monitoring, or a newer
	    	// monitor thread taking over, ends the loop within 30 s.
	    	while (service.monitoring && service.monitorThread == Thread.currentThread()) {
				Thread.sleep(30000);
				service.checkForegroundApps();
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
