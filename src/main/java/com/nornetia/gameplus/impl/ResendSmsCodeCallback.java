/*
 * Handles the reply to the registration SMS requested automatically when the registration page
 * opens. No progress indicator is removed here, since none was shown for this request. A failure
 * code or result "1" shows the message, resets getCodeTime to 0 and posts MESSAGE_UPDATE_GETCODE
 * so the code buttons are re-enabled at once. Success only shows a sent notice.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_requestSmsCodeCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

class ResendSmsCodeCallback implements my_requestSmsCodeCallback {

	ResendSmsCodeCallback(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	@Override
	public void callback(Map<?, ?> map) {
		String str = "";
		if (map == null || map.get("code") == null) {
			dialog.doToastAndCallback(-1,
					"网络超时，请稍候再试。", new HashMap<String, String>());
			// A timeout leaves the cooldown running, so the user waits it out before trying again.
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
			dialog.getCodeTime = 0;
			// getCodeTime 0 becomes -1 on this tick, which takes the handler's else branch and
			// restores the labels and clickability.
			dialog.sendMessage(LoginDialog.MESSAGE_UPDATE_GETCODE);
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
			return;
		}
		if ("1".equals(gModel.getResult())) {
			str = "" + gModel.getMessage();
			dialog.doToastAndCallback(-1, str,
					new HashMap<String, String>());
			dialog.getCodeTime = 0;
			dialog.sendMessage(LoginDialog.MESSAGE_UPDATE_GETCODE);
		} else {
			ToastUtil.showMessage(dialog.act, "短信验证码已发送，请注意查收");
		}
	}

	private final LoginDialog dialog;
}
