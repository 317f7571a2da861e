/*
 * Runs on the thread started for a tap and posts a CardStatusDelivery to the CardView handler.
 */
package jp.co.bellatix.cardview;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

class CardStatusPoster implements Runnable {
	final CardEventDispatcher listener;
	private final CardStatus status;

	CardStatusPoster(CardEventDispatcher listener, CardStatus status) {
		this.listener = listener;
		this.status = status;
	}

	@Override
	public void run() {
		listener.view.handler.post(new CardStatusDelivery(this, status));
	}
}
