/*
 * Forwards its message to the model's onHuntEvent, and does nothing when the view has no model.
 */
package jp.co.bellatix.hunt;

class MessageTask implements Runnable {

	final HuntView surfaceView;
	private final String message;

	MessageTask(HuntView surfaceView, String message) {

		this.surfaceView = surfaceView;
		this.message = message;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		if (null != surfaceView.model) {
			surfaceView.model.onHuntEvent(message);
		}
	}
}
