/*
 * Runs on the UI thread when the close button shuts the dialog. It reports code -100 with a
 * window-closed message to the Java login callback, when one is set, and through Unity3dWrapper as
 * a GLLoginCallback message.
 */
package com.nornetia.gameplus.impl;

import java.util.HashMap;

class CloseButtonRunnable implements Runnable {

	CloseButtonRunnable(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	public void run() {
		if (dialog.mLoginCallback != null) {
			dialog.mLoginCallback.callback(-100, "登录窗口关闭。",
					new HashMap());
		}
		Unity3dWrapper.sendMessage("GLLoginCallback",
				Unity3dWrapper.getLoginCallbackToJson(-100, "登录窗口关闭。",
						new HashMap()));
	}

	private final LoginDialog dialog;
}
