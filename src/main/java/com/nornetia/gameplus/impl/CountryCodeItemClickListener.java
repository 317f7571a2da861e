/*
 * Bound to one row of the country-code list. A click stores that row's code in the dialog's
 * countryCode, so later page rebuilds keep it, copies it into the input and hides the list.
 */
package com.nornetia.gameplus.impl;

import android.view.View;

class CountryCodeItemClickListener implements View.OnClickListener {

	CountryCodeItemClickListener(LoginDialog loginDialog, String s) {
		dialog = loginDialog;
		code = s;
	}

	public void onClick(View v) {
		dialog.countryCode = code;
		dialog.mCountryCode.setText(code);
		dialog.hideCountryCodes();
	}

	private final LoginDialog dialog;
	private final String code;
}
