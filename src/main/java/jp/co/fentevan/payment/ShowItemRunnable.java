/*
 * Posts ShowIndicatorRunnable for its item to the singleton controller's handler, so the switch
 * begins on a later pass of that queue.
 */
package jp.co.fentevan.payment;

import com.valvirio.guardiancross.lib.Android.BaseLayout;

class ShowItemRunnable implements Runnable {
	final RootViewController outer;
	private final BaseLayout item;

	ShowItemRunnable(RootViewController outer, BaseLayout item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public void run() {
		RootViewController.getInstance().handler.post(new ShowIndicatorRunnable(this, item));
	}
}
