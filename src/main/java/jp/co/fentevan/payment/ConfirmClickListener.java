/*
 * Dialog button handler that ends the app through RootViewController.finishApp and then cancels
 * the dialog, the reverse of CancelThenConfirmListener's order.
 */
package jp.co.fentevan.payment;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final RootViewController outer;

	ConfirmClickListener(RootViewController outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RootViewController.finishApp();
		dialog.cancel();
	}
}
