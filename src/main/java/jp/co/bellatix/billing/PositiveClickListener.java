/*
 * Handles the dialog's positive button, which is also the single close button for point_ok. It
 * calls onConfirm when a callback is given, then clears dialogShowing.
 */
package jp.co.bellatix.billing;

import android.content.DialogInterface;

class PositiveClickListener
implements DialogInterface.OnClickListener
{
	final BillingManager owner;

	private final PurchaseDialogCallback callback;

	PositiveClickListener(BillingManager owner, PurchaseDialogCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	/*
	 * Confirm(YES)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (callback != null)
		{
			callback.onConfirm(dialog);
		}
		owner.dialogShowing = false;
	}
}
