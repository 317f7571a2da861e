/*
 * Posted to the caller's Handler after consumePurchase returns, so the listener hears the outcome
 * on the thread that started the purchase flow.
 */
package jp.co.bellatix.billing;

import jp.co.bellatix.log.GlUtils;

class ConsumeResultNotifier
implements Runnable
{
	final ConsumeTask task;
	private final int responseCode;
	private final PurchaseListener listener;
	private final String signature;
	private final String purchaseData;

	ConsumeResultNotifier(ConsumeTask task, int responseCode, PurchaseListener listener, String signature, String purchaseData)
	{
		this.task = task;
		this.responseCode = responseCode;
		this.listener = listener;
		this.signature = signature;
		this.purchaseData = purchaseData;
	}

	@Override
	public void run()
	{
		// A response of 0 becomes status 0; any other value, for example 7, is logged and reported
		// as status 11.
		if (responseCode == 0)
		{
			// 消費成功
			if (listener != null)
			{
				listener.onPurchaseResult(0, signature, purchaseData);
			}
		}
		else
		{
			// 消費失敗
			GlUtils.logDebugMessage("IAB", "verifyPurchase : response " + responseCode);
			if (listener != null)
			{
				listener.onPurchaseResult(11, signature, purchaseData);
			}
		}
	}
}
