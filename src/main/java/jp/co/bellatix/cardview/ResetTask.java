package jp.co.bellatix.cardview;

class ResetTask implements Runnable {
	final CardEventDispatcher dispatcher;

	ResetTask(CardEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void run() {
		// Posts to the view's handler, so the listener hears on that thread that the renderer is ready.
		dispatcher.view.handler.post(new ResetNotifier(this));
	}
}
