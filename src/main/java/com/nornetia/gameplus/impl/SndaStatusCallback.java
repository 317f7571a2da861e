/*
 * Handles the account-status reply for the alternative login link on the password page. The data
 * is parsed without decryption. Result "1" hands the login over to YouyunServiceWrapper.login with
 * the dialog's login callback, and any other result shows the server message. Timeouts and non-"0"
 * codes report an error with -1, and every path ends with REMOVE_PROGRESS.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_getSndaStatusCallback;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

class SndaStatusCallback implements my_getSndaStatusCallback {

	SndaStatusCallback(LoginDialog loginDialog) {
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
		GeneralModel gModel = JsonUtils.bindData(data,
				GeneralModel.class);
		if (gModel == null) {
			dialog.doToastAndCallback(-1,
					"请求数据错误", new HashMap<String, String>());
			dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
			return;
		}
		if ("1".equals(gModel.getResult())) {
			// The login dialog stays open; only the progress indicator is removed afterwards.
			YouyunServiceWrapper.login(dialog.act, dialog.mLoginCallback);
		} else {
			str = "" + gModel.getMessage();
			dialog.doToastAndCallback(-1, str,
					new HashMap<String, String>());
		}
		dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
	}

	private final LoginDialog dialog;
}
