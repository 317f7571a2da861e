/*
 * Handles the reply to a password reset. The data is decrypted with Config.RANDOM_KEY and parsed
 * as a GeneralModel, and here result "0" is success. On success a confirmation toast appears and
 * MESSAGE_RESET_PASSWORD_SUCCESS is posted, so the dialog clears the stored login and returns to
 * the password page. Other results, timeouts and non-"0" codes show an error reported with -1.
 * Every path ends with REMOVE_PROGRESS.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_resetPasswordCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class ResetPasswordCallback implements my_resetPasswordCallback {

	ResetPasswordCallback(LoginDialog loginDialog) {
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
		String strData = "";
		try {
			strData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GeneralModel gModel = JsonUtils.bindData(strData,
				GeneralModel.class);
		if (gModel == null) {
			dialog.doToastAndCallback(-1,
					"请求数据错误", new HashMap<String, String>());
			dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
			return;
		}
		if ("0".equals(gModel.getResult())) {
			// The success toast uses ToastUtil directly, so nothing is reported to the login
			// callbacks.
			ToastUtil.showMessage(dialog.act, "重置密码成功");
			dialog.sendMessage(LoginDialog.MESSAGE_RESET_PASSWORD_SUCCESS);
		} else {
			str = "" + gModel.getMessage();
			dialog.doToastAndCallback(-1, str,
					new HashMap<String, String>());
		}
		dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
	}

	private final LoginDialog dialog;
}
