/*
 * Pauses the view's model when one is set, and otherwise does nothing.
 */
package jp.co.bellatix.hunt;

class PauseTask implements Runnable {

	final HuntView surfaceView;

	PauseTask(HuntView surfaceView) {

		this.surfaceView = surfaceView;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		if (null != surfaceView.model) {
			surfaceView.model.pause();
		}
	}
}
