// Stand-in for the Anzhi market pay SDK callback (no public registry serves it).
// Only the members that com.nornetia.gameplus.impl.PayActivity calls.
package com.anzhi.pay.utils;

public interface PaymentsInterface {

	void onPaymentsBegin();

	void onPaymentsEnd();

	void onPaymentsFail(int code, String orderId, float price, String msg);

	void onPaymentsSuccess(int code, String orderId, float price);

	void onPaymentsWaiting(int code, String orderId, float price, String msg);
}
