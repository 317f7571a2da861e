/*
 * Shows the content view's particle layer, reaching the hunt view through the posting task.
 * Nothing happens when there is no content view.
 */
package jp.co.bellatix.hunt;

class ReloadTask implements Runnable {

	final ReloadPostTask task;

	ReloadTask(ReloadPostTask task) {

		this.task = task;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		if (null != task.surfaceView.contentView) {
			task.surfaceView.contentView.showParticleLayer();
		}
	}
}
