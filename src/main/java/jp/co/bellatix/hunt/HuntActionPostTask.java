/*
 * Reposts a HuntActionTask with the same action type onto the view's handler, so the listener call
 * runs on that handler's thread.
 */
package jp.co.bellatix.hunt;

class HuntActionPostTask implements Runnable {

	final HuntView surfaceView;
	private final int actionType;

	HuntActionPostTask(HuntView surfaceView, int actionType) {

		this.surfaceView = surfaceView;
		this.actionType = actionType;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		surfaceView.handler.post(new HuntActionTask(this, actionType));
	}
}
