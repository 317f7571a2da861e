/*
 * Handles the reply to a registration request in the same way as the password login. On success
 * the decrypted data becomes dialog.mLoginInfo with the dialog's phoneNum, so a new account is
 * logged in directly, or sent to the activation page when "activation" is "1". Timeouts, non-"0"
 * codes, unparseable data and result "1" show an error and report -1. REMOVE_PROGRESS ends every
 * path.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_registerCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

class RegisterCallback implements my_registerCallback {

	RegisterCallback(LoginDialog loginDialog) {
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
		// Any code that is not the String "0" is handled as an error. "18" additionally calls
		// GamePlus.resetSecureKey().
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
		String strData = "";
		try {
			strData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog.mLoginInfo = JsonUtils.bindData(strData, LoginInfoModel.class);
		if (dialog.mLoginInfo == null) {
			dialog.doToastAndCallback(-1,
					"请求数据错误", new HashMap<String, String>());
			dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
			return;
		}
		// Result "1" in the decrypted model means the server refused; its message is shown and the
		// dialog stays on the registration page.
		if ("1".equals(dialog.mLoginInfo.getResult())) {
			str = "" + dialog.mLoginInfo.getMessage();
			dialog.doToastAndCallback(-1, str,
					new HashMap<String, String>());
		} else {
			dialog.mLoginInfo.setPhone(dialog.phoneNum);
			if ("1".equals(JsonUtils.getValue(strData, "activation"))) {
				dialog.sendMessage(LoginDialog.MESSAGE_ACTIVATE);
			} else {
				dialog.sendMessage(LoginDialog.MESSAGE_LOGIN_SUCCESS);
			}
		}
		dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
	}

	private final LoginDialog dialog;
}
