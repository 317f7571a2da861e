/*
 * Reads the current push id from GTPushConfig into RootViewController.pushId after the SDK reports
 * an update.
 */
package jp.co.fentevan.payment;

import com.belvatro.android.gt.sdk.push.GTPushConfig;

class PushIdHasUpdateRunnable implements Runnable {
	final PushUpdateCallback outer;

	PushIdHasUpdateRunnable(PushUpdateCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		RootViewController.pushId = GTPushConfig
				.getPushId(RootViewController.getAppContext());
	}
}
