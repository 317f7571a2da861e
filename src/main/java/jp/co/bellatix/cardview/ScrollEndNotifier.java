/*
 * Reached through the ScrollEndTask's dispatcher. Reports the scroll end to the view listener when
 * one is set.
 */
package jp.co.bellatix.cardview;

class ScrollEndNotifier implements Runnable {
	final ScrollEndTask parent;

	ScrollEndNotifier(ScrollEndTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (parent.dispatcher.view.viewListener != null)
			parent.dispatcher.view.viewListener.onScrollEnd();
	}
}
