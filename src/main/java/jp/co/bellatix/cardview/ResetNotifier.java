/*
 * Reached through the ResetTask's dispatcher. Calls onReady on the view listener when one is set.
 */
package jp.co.bellatix.cardview;

class ResetNotifier implements Runnable {
	final ResetTask task;

	ResetNotifier(ResetTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.dispatcher.view.viewListener != null)
			task.dispatcher.view.viewListener.onReady();
	}
}
