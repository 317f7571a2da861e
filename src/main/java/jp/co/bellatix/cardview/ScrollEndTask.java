package jp.co.bellatix.cardview;

class ScrollEndTask implements Runnable {
	final CardEventDispatcher dispatcher;

	ScrollEndTask(CardEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void run() {
		// Posts to the view's handler, so the listener hears on that thread that the scroll has ended.
		dispatcher.view.handler.post(new ScrollEndNotifier(this));
	}
}
