/*
 * Passes its message to finishTutorialEvent on the EventScriptView singleton, on the thread of the
 * handler that ran it.
 */
package jp.co.bellatix.hunt;

import jp.co.fentevan.payment.EventScriptView;

class PaymentTask implements Runnable {

	final PaymentPostTask task;
	private final String message;

	PaymentTask(PaymentPostTask task, String message) {

		this.task = task;
		this.message = message;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		EventScriptView.getInstance().finishTutorialEvent(message);
	}
}
