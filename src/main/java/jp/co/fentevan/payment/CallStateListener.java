/*
 * Tracks phone calls through the controller's skipRestart flag: true while a call is ringing,
 * false once it is answered or ends. Every state change is logged, and an unknown code leaves the
 * flag unchanged.
 */
package jp.co.fentevan.payment;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	final RootViewController outer;

	CallStateListener(RootViewController outer) {
		this.outer = outer;
	}

	@Override
	public void onCallStateChanged(int stateCode, String incomingNumber) {
		switch (stateCode) {
		case TelephonyManager.CALL_STATE_RINGING:
			// 着信
			outer.skipRestart = true;
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// 通話開始
			outer.skipRestart = false;
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			// 通話終了
			outer.skipRestart = false;
			break;
		}
		jp.co.bellatix.log.GlUtils.logInfo(RootViewController.TAG, "PhoneStateChanged " + stateCode);
	}
}
