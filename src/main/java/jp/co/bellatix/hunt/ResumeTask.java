/*
 * Resumes the view's model when one is set, as the counterpart to PauseTask.
 */
package jp.co.bellatix.hunt;

class ResumeTask implements Runnable {

	final HuntView surfaceView;

	ResumeTask(HuntView surfaceView) {

		this.surfaceView = surfaceView;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		if (null != surfaceView.model) {
			surfaceView.model.resume();
		}
	}
}
