/*
 * Handles the server reply to an activation-code request sent from LoginDialog's activate button.
 * A reply with no code counts as a network timeout, and a code other than "0" shows the server
 * message. A "0" code has its data parsed, without decryption, as a GeneralModel whose result "1"
 * means the code was refused. Any other result posts MESSAGE_LOGIN_SUCCESS. Every exit posts
 * REMOVE_PROGRESS so the spinner shown before the request is cleared.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

class ActivateCodeCallback implements my_activateCodeCallback {

	ActivateCodeCallback(LoginDialog loginDialog) {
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
		// The code must be the String "0" to count as success. A code of "18" also calls
		// GamePlus.resetSecureKey() before the message is shown.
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
		GeneralModel generalModel = JsonUtils.bindData(data,
				GeneralModel.class);
		if (generalModel == null) {
			dialog.doToastAndCallback(-1,
					"请求数据错误", new HashMap<String, String>());
			dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
			return;
		}
		if ("1".equals(generalModel.getResult())) {
			str = "" + generalModel.getMessage();
			dialog.doToastAndCallback(-1, str,
					new HashMap<String, String>());
		} else {
			dialog.sendMessage(LoginDialog.MESSAGE_LOGIN_SUCCESS);
		}
		dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
	}

	private final LoginDialog dialog;
}
