/*
 * Runs on the thread that CardEventDispatcher starts for a focus change. It only posts a
 * CardStateDelivery with the same values to the CardView handler.
 */
package jp.co.bellatix.cardview;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

class CardStatePoster implements Runnable {
	final CardEventDispatcher listener;
	private final CardStatus status;
	private final boolean hasPrevious, hasNext;

	CardStatePoster(CardEventDispatcher listener, CardStatus status, boolean hasPrevious, boolean hasNext) {
		this.listener = listener;
		this.status = status;
		this.hasPrevious = hasPrevious;
		this.hasNext = hasNext;
	}

	@Override
	public void run() {
		listener.view.handler.post(new CardStateDelivery(this, status, hasPrevious, hasNext));
	}
}
