/*
 * Click listener for the agreement's close button; a click dismisses the AgreementDialog passed to
 * it.
 */
package com.nornetia.gameplus.impl;

import android.view.View;

class AgreementDialogCloseListener implements View.OnClickListener {

	AgreementDialogCloseListener(AgreementDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}

	private final AgreementDialog dialog;
}
