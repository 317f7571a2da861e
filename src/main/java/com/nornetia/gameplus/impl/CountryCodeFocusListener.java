/*
 * Hides the country-code list when the country-code input loses focus; gaining focus does nothing.
 */
package com.nornetia.gameplus.impl;

import android.view.View;

/**
 * 国家码输入框焦点监听
 */
class CountryCodeFocusListener implements View.OnFocusChangeListener {

	CountryCodeFocusListener(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		// 当失去焦点时
		if (!hasFocus) {
			dialog.hideCountryCodes();
		}
	}

	private final LoginDialog dialog;
}
