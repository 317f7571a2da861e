/*
 * Runs on the UI thread after the back key closes the dialog. It sends the same -100 window-closed
 * result as the close button to the Java login callback, when one is set, and through
 * Unity3dWrapper as a GLLoginCallback message.
 */
package com.nornetia.gameplus.impl;

import java.util.HashMap;

class KeyBackRunnable implements Runnable {

	KeyBackRunnable(LoginDialog loginDialog) {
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
