/*
 * Runs monitoring commands for GameSafeService on the thread that created it. Messages arrive from
 * ScreenStateReceiver (resume, stop) and from the monitor thread (show warning). The handler
 * writes the service's volatile monitoring flag, which the monitor loop reads to decide when to
 * exit.
 */
package com.valvirio.guardiancross.lib.Android.service;

import android.os.Handler;
import android.os.Message;

import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.RootViewController;

class GameSafeHandler extends Handler {

	final GameSafeService service;

    GameSafeHandler(GameSafeService context) {
		this.service = context;
	}

	/*
	 * 0: resume monitoring, 1: stop monitoring, 2: show the warning
	 */
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
        	// A thread starts only on a false-to-true change; if a previous loop is still
        	// sleeping, it exits because monitorThread now points at the new thread.
        	if (!service.monitoring) {
		    	service.monitoring = true;
		    	service.startMonitorThread();
        	}
        	break;
        case 1:
        	service.monitoring = false;
        	break;
        case 2:
			// The warning is skipped while the app is paused, and it shows again on the next 30 s
			// check if the match persists.
			if(!RootViewController.getInstance().isPaused()) {
				RootViewController.showMessageDialog(StringTable.translate("antihack_android_message"));
			}
        	break;
        default:
            break;
        }
    }
}
