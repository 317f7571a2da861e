/*
 * Handles the dialog's negative (No) button. It reports it to the callback as onCancel, the same
 * as back, then clears dialogShowing so another dialog can open.
 */
package jp.co.bellatix.billing;

import android.content.DialogInterface;

class NegativeClickListener
implements DialogInterface.OnClickListener
{
	final BillingManager owner;

	private final PurchaseDialogCallback callback;

	NegativeClickListener(BillingManager owner, PurchaseDialogCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	/*
	 * Cancel(NO)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if (callback != null)
		{
			callback.onCancel(dialog);
		}
		owner.dialogShowing = false;
	}
}
