/*
 * Maps actionType to a resultListener callback: 0 calls onStart, 1 calls onEnd and 2 calls
 * onCancel. Any other value, or a null listener, does nothing. The view is reached through the
 * posting task.
 */
package jp.co.bellatix.hunt;

class HuntActionTask implements Runnable {

	final HuntActionPostTask task;
	private final int actionType;

	HuntActionTask(HuntActionPostTask task, int actionType) {

		this.task = task;
		this.actionType = actionType;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		if (null != task.surfaceView.resultListener) {
			if (0 == actionType) {
				task.surfaceView.resultListener.onStart();
			} else if (1 == actionType) {
				task.surfaceView.resultListener.onEnd();
			} else if (2 == actionType) {
				task.surfaceView.resultListener.onCancel();
			}
		}
	}
}
