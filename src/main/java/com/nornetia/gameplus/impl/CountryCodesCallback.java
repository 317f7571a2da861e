/*
 * Handles the reply to the country-code list request made by LoginDialog.showCountryCodes. The
 * data is parsed without decryption, and result "0" counts as success here. On success the
 * "phone_codes" array inside the data is bound into dialog.countryObjs, and
 * MESSAGE_GET_COUNTRY_CODE_SUCCESS is posted so the handler builds one row per entry. Any other
 * result shows the server message. Every path ends with REMOVE_PROGRESS, which pairs with the
 * SHOW_PROGRESS sent before the request.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_getCountryCodesCallback;
import com.nornetia.gameplus.model.CountryCodeModel;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class CountryCodesCallback implements my_getCountryCodesCallback {

	CountryCodesCallback(LoginDialog loginDialog) {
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
		GeneralModel generalModel = JsonUtils.bindData(data,
				GeneralModel.class);
		if (generalModel == null) {
			dialog.doToastAndCallback(-1,
					"请求数据错误", new HashMap<String, String>());
			dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
			return;
		}
		if ("0".equals(generalModel.getResult())) {
			str = JsonUtils.getValue(data, "phone_codes");
			// An empty or missing "phone_codes" value leaves countryObjs untouched and posts no
			// success message, so the list is not shown. Only REMOVE_PROGRESS follows.
			if (!StringUtils.isNull(str)) {
				if (dialog.countryObjs == null) {
					dialog.countryObjs = new ArrayList<CountryCodeModel>();
				}
				dialog.countryObjs.clear();
				dialog.countryObjs = (ArrayList) JsonUtils.bindDataList(str, CountryCodeModel.class);
				dialog.sendMessage(LoginDialog.MESSAGE_GET_COUNTRY_CODE_SUCCESS);
			}
		} else {
			str = "" + generalModel.getMessage();
			dialog.doToastAndCallback(-1, str,
					new HashMap<String, String>());
		}
		dialog.sendMessage(LoginDialog.REMOVE_PROGRESS);
	}

	private final LoginDialog dialog;
}
