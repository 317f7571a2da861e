/*
 * Posts RefreshPostRunnable to the singleton controller's handler, so the fade-out starts on a
 * later pass of its queue.
 */
package jp.co.fentevan.payment;

class RefreshRunnable implements Runnable {

	final RootViewController outer;

	RefreshRunnable(RootViewController outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		RootViewController.getInstance().handler
		.post(new RefreshPostRunnable(this));
	}

}
