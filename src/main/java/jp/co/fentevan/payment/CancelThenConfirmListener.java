/*
 * Dialog button handler that cancels the dialog first and then ends the app through
 * RootViewController.finishApp.
 */
package jp.co.fentevan.payment;

import android.content.DialogInterface;

class CancelThenConfirmListener implements DialogInterface.OnClickListener {
	final RootViewController outer;

	CancelThenConfirmListener(RootViewController outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		RootViewController.finishApp();
	}
}
