/*
 * Dialog button handler whose whole action is to cancel the dialog that was clicked, leaving the
 * app running.
 */
package jp.co.fentevan.payment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final RootViewController outer;

	CancelClickListener(RootViewController outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
