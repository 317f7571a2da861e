/*
 * Worker-thread body started by BillingManager.verifyPurchase. It reads purchaseToken from the
 * purchase JSON, asks the bound billing service to consume it, and posts the response to the
 * caller's Handler. Any exception, including a missing token or a null billingService, is logged
 * and posted as an error notification instead.
 */
package jp.co.bellatix.billing;

import android.os.Handler;

import org.json.JSONObject;

import jp.co.bellatix.log.GlUtils;

class ConsumeTask
implements Runnable
{
	final BillingManager owner;

	private final String purchaseData;
	private final String packageName;
	private final Handler handler;
	private final PurchaseListener listener;
	private final String signature;

	ConsumeTask(BillingManager owner, String purchaseData, String packageName, Handler handler, PurchaseListener listener, String signature)
	{
		this.owner = owner;
		this.purchaseData = purchaseData;
		this.packageName = packageName;
		this.handler = handler;
		this.listener = listener;
		this.signature = signature;
	}

	@Override
	public void run()
	{
		try
		{
			JSONObject jObj = new JSONObject(purchaseData);
			String itemToken = jObj.getString("purchaseToken");
			final int response = owner.billingService.consumePurchase(BillingManager.apiVersion, packageName, itemToken);
			// Cleared only after consumePurchase returns. When anything above throws, the
			// operation stays pending until the next handleActivityResult clears it.
			owner.clearOperation();
			handler.post(new ConsumeResultNotifier(this, response, listener, signature, purchaseData));
		}
		catch(Exception e)
		{
			GlUtils.logDebugMessage("IAB", "errcode:10 " + e.getMessage());

			handler.post(new ConsumeErrorNotifier(this, listener, signature, purchaseData));
		}
	}
}
