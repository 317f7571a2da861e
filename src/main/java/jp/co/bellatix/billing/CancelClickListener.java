/*
 * Handles a back-key cancel of the purchase dialog. It forwards to the callback's onCancel when
 * one is given, then clears dialogShowing so another dialog can open.
 */
package jp.co.bellatix.billing;

import android.content.DialogInterface;

class CancelClickListener 
implements DialogInterface.OnCancelListener
{
	final BillingManager owner;

	private final PurchaseDialogCallback callback;

	CancelClickListener(BillingManager owner, PurchaseDialogCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	/*
	 * Cancel(Back)
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (callback != null)
		{
			callback.onCancel(dialog);
		}
		owner.dialogShowing = false;
	}
}
