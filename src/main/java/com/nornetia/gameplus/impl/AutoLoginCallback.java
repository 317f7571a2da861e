/*
 * Handles the reply to the automatic login that LoginDialog starts when saved credentials exist.
 * Each failure (timeout, non-"0" code, unparseable data or result "1") posts
 * MESSAGE_AUTO_LOGIN_FAILURE before REMOVE_PROGRESS, which makes the dialog clear the stored login
 * info and call YouyunServiceWrapper.logout. On success the decrypted data becomes
 * dialog.mLoginInfo, stamped with the saved phone, and its "activation" flag chooses between the
 * activation page and MESSAGE_LOGIN_SUCCESS.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

class AutoLoginCallback implements my_autoLoginCallback {

	AutoLoginCallback(LoginDialog loginDialog, String s) {
		dialog = loginDialog;
		// Holds the phone saved with the previous login, as read in
		// LoginDialog.onAttachedToWindow, because no number is typed for an automatic login.
		phone = s;
	}

	@Override
	public void callback(Map<?, ?> map) {
		String str = "";
		if (map == null || map.get("code") == null) {
			dialog.doToastAndCallback(-1,
					"网络超时，请稍候再试。", new HashMap<String, String>());
			dialog.sendMessage(LoginDialog.MESSAGE_AUTO_LOGIN_FAILURE);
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
			dialog.sendMessage(LoginDialog.MESSAGE_AUTO_LOGIN_FAILURE);
			dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
			return;
		}
		String data = (String) map.get("data");
		String strData = "";
		try {
			// If decryption throws, the exception is only printed and strData stays "" for the
			// parse below.
			strData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.mLoginInfo = JsonUtils.bindData(strData, LoginInfoModel.class);
		if (dialog.mLoginInfo == null) {
			dialog.doToastAndCallback(-1,
					"请求数据错误", new HashMap<String, String>());
			dialog.sendMessage(LoginDialog.MESSAGE_AUTO_LOGIN_FAILURE);
			dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
			return;
		}
		if ("1".equals(dialog.mLoginInfo.getResult())) {
			str = "" + dialog.mLoginInfo.getMessage();
			dialog.doToastAndCallback(-1, str,
					new HashMap<String, String>());
			dialog.sendMessage(LoginDialog.MESSAGE_AUTO_LOGIN_FAILURE);
		} else {
			dialog.mLoginInfo.setPhone(phone);
			// "activation" is read straight from the decrypted JSON, not from the model. The value
			// "1" sends the user to the activation-code page instead of finishing the login.
			if ("1".equals(JsonUtils.getValue(strData, "activation"))) {
				dialog.sendMessage(LoginDialog.MESSAGE_ACTIVATE);
			} else {
				dialog.sendMessage(LoginDialog.MESSAGE_LOGIN_SUCCESS);
			}
		}
		dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
	}

	private final LoginDialog dialog;
	private final String phone;
}
