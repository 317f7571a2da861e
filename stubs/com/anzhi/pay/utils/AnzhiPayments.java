// Stand-in for the Anzhi market pay SDK (no public registry serves it).
// Only the members that com.nornetia.gameplus.impl.PayActivity calls. The market's payment is not
// available here: every payment begins, fails unpaid and ends.
package com.anzhi.pay.utils;

import android.content.Context;

public class AnzhiPayments {

	/** code of an unpaid payment */
	public static final int FAILED = -1;

	private PaymentsInterface callback;

	private AnzhiPayments() {
	}

	public static AnzhiPayments getInstance(Context context, String appKey, String appSecret) {
		return new AnzhiPayments();
	}

	public void registerPaymentsCallBack(PaymentsInterface callback) {
		this.callback = callback;
	}

	public void unregisterPaymentsCallBack() {
		this.callback = null;
	}

	public void pay(int which, float price, String desc, String orderId) {
		if (callback != null) {
			callback.onPaymentsBegin();
			callback.onPaymentsFail(FAILED, orderId, price, "market payment unavailable");
			callback.onPaymentsEnd();
		}
	}
}
