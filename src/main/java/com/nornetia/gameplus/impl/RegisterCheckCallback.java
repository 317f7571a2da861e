/*
 * Handles the registration check started by the password page's next-step button. The data is
 * parsed without decryption. Result "0" posts MESSAGE_UNREGISTERED, which requests the register
 * SMS and opens the registration page; any other result shows the server's message. Every path
 * clears the progress indicator.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_isRegisterCallback;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

class RegisterCheckCallback implements my_isRegisterCallback {

	RegisterCheckCallback(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	@Override
	public void callback(Map<?, ?> map) {
		String str = "";
		if (map == null || map.get("code") == null) {
			dialog.doToastAndCallback(-1,
					"网络超时，请稍候再试。", new HashMap<String, String>());
			dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
			return;
		}
		Object result = map.get("code");
		if (!"0".equals(result)) {
			if ("18".equals(result)) {
				GamePlus.resetSecureKey();
			}
			Object message = map.get("message");
			dialog.doToastAndCallback(-1, ""
					+ message, new HashMap<String, String>());
			dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
			return;
		}
		String data = (String) map.get("data");
		GeneralModel loginInfoModel = JsonUtils.bindData(data,
				GeneralModel.class);
		if (loginInfoModel == null) {
			dialog.doToastAndCallback(-1,
					"请求数据错误", new HashMap<String, String>());
			dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
			return;
		}

		// Result "0" is the only value that moves on to registration; any other value produces
		// only a toast.
		if ("0".equals(loginInfoModel.getResult())) {
			dialog.sendMessage(LoginDialog.MESSAGE_UNREGISTERED);
		} else {
			str = "" + loginInfoModel.getMessage();
			dialog.doToastAndCallback(-1, str,
					new HashMap<String, String>());
		}
		dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
	}

	private final LoginDialog dialog;
}
