/*
 * Reloads RootViewController.pushId from GTPushConfig with the app context, even when the SDK
 * reports no update.
 */
package jp.co.fentevan.payment;

import com.belvatro.android.gt.sdk.push.GTPushConfig;

class PushIdNoUpdateRunnable implements Runnable {
	final PushUpdateCallback outer;

	PushIdNoUpdateRunnable(PushUpdateCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		RootViewController.pushId = GTPushConfig
				.getPushId(RootViewController.getAppContext());
	}
}
