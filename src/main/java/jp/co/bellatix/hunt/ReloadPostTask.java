/*
 * Reposts a ReloadTask onto the view's handler, so the particle layer is shown on that thread.
 */
package jp.co.bellatix.hunt;

class ReloadPostTask implements Runnable {

	final HuntView surfaceView;

	ReloadPostTask(HuntView surfaceView) {

		this.surfaceView = surfaceView;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		surfaceView.handler.post(new ReloadTask(this));
	}
}
