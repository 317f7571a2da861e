package jp.co.bellatix.cardview;

class ScrollStartNotifier implements Runnable {
	final ScrollStartTask parent;

	ScrollStartNotifier(ScrollStartTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Checked at run time, because release() may already have cleared the listener.
		if (parent.dispatcher.view.viewListener != null)
			parent.dispatcher.view.viewListener.onScrollStart();
	}
}
