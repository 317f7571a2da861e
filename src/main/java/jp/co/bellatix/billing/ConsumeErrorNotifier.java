/*
 * Posted to the caller's Handler when consuming throws. On that thread it reports status 10 with
 * the signature and purchase JSON, if a listener is set.
 */
package jp.co.bellatix.billing;

class ConsumeErrorNotifier
implements Runnable
{
	final ConsumeTask task;
	private final PurchaseListener listener;
	private final String signature;
	private final String purchaseData;

	ConsumeErrorNotifier(ConsumeTask task, PurchaseListener listener, String signature, String purchaseData)
	{
		this.task = task;
		this.listener = listener;
		this.signature = signature;
		this.purchaseData = purchaseData;
	}

	@Override
	public void run()
	{
		if (listener != null)
		{
			listener.onPurchaseResult(10, signature, purchaseData);
		}
	}
}
