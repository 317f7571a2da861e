// Stand-in for the China Unicom carrier billing SDK (no public registry serves it).
// Only the members that com.nornetia.gameplus.impl.PayActivity calls. Carrier billing is not
// available here: every payment ends unpaid (pay code FAILED).
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

	/** pay code of an unpaid payment */
	public static final int FAILED = 2;

	public static enum VacMode {
		single
	}

	public static interface UnipayPayResultListener {
		void PayResult(String transactionId, int payCode, int totalPrice, String msg);
	}

	private static final Utils INSTANCE = new Utils();

	public static Utils getInstances() {
		return INSTANCE;
	}

	public void init(Context context, String appId, String cpCode, String cpId, String company, String phone, String game,
			UnipayPayResultListener listener) {
	}

	public void setBaseInfo(Context context, boolean smsPay, boolean customPay, String url) {
	}

	public void pay(Context context, String vacCode, String customCode, String props, String money, String orderId,
			String uid, VacMode mode, UnipayPayResultListener listener) {
		listener.PayResult(orderId, FAILED, 0, "carrier billing unavailable");
	}
}
