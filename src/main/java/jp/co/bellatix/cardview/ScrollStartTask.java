package jp.co.bellatix.cardview;

class ScrollStartTask implements Runnable {
	final CardEventDispatcher dispatcher;

	ScrollStartTask(CardEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void run() {
		// Posts to the view's handler, so the listener hears on that thread that the scroll has started.
		dispatcher.view.handler.post(new ScrollStartNotifier(this));
	}
}
