/*
 * Reposts a PaymentTask with the same message onto the view's handler, so the tutorial event
 * finishes on that thread.
 */
package jp.co.bellatix.hunt;

class PaymentPostTask implements Runnable {

	final HuntView surfaceView;
	private final String message;

	PaymentPostTask(HuntView surfaceView, String message) {

		this.surfaceView = surfaceView;
		this.message = message;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		surfaceView.handler.post(new PaymentTask(this, message));
	}
}
