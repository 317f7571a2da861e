// Stand-in for the China Telecom (aiyouxi) billing SDK (no public registry serves it).
// Only the members that com.nornetia.gameplus.impl.PayActivity calls. Carrier billing is not
// available here: every payment fails unpaid.
package cn.egame.terminal.egameforonlinegame;

import android.app.Activity;

public class EgameFee {

	/** failed code of an unpaid payment */
	public static final int FAILED = -1;

	public static void pay(Activity activity, int money, String orderId, EgameFeeResultListener listener) {
		listener.egameFeeFailed(FAILED);
	}

	public static void payBySms(Activity activity, int money, String orderId, boolean otherPay,
			EgameFeeResultListener listener) {
		listener.egameFeeFailed(FAILED);
	}
}
