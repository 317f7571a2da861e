/*
 * Carries one login result to the UI thread. The Java login callback, when set, receives the code,
 * message and data. Unity3dWrapper receives a GLLoginCallback message built by
 * getLoginCallbackToJson from the message and data.
 */
package com.nornetia.gameplus.impl;

import java.util.Map;

class LoginResultRunnable implements Runnable {

	LoginResultRunnable(LoginDialog loginDialog, int i, String s, Map map) {
		dialog = loginDialog;
		code = i;
		msg = s;
		data = map;
	}

	public void run() {
		if (dialog.mLoginCallback != null) {
			dialog.mLoginCallback.callback(code, msg, data);
		}
		Unity3dWrapper.sendMessage("GLLoginCallback",
				Unity3dWrapper.getLoginCallbackToJson(-1, msg, data));
	}

	private final LoginDialog dialog;
	private final int code;
	private final String msg;
	private final Map data;
}
