/*
 * Refreshes RootViewController.pushId from GTPushConfig using the app context; the has-update and
 * no-update runnables do exactly the same.
 */
package jp.co.fentevan.payment;

import com.belvatro.android.gt.sdk.push.GTPushConfig;

class PushIdErrorRunnable implements Runnable {
	final PushUpdateCallback outer;

	PushIdErrorRunnable(PushUpdateCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		RootViewController.pushId = GTPushConfig
				.getPushId(RootViewController.getAppContext());
	}
}
