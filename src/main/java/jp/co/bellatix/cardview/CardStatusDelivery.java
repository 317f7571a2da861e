/*
 * Handler-side step of a tap. It passes the card, which is null for a miss, to onCardTapped when a
 * view listener is set.
 */
package jp.co.bellatix.cardview;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

class CardStatusDelivery implements Runnable {
	private final CardStatus status;
	final CardStatusPoster parent;

	CardStatusDelivery(CardStatusPoster parent, CardStatus status) {
		this.parent = parent;
		this.status = status;
	}

	@Override
	public void run() {
		if (parent.listener.view.viewListener != null)
			parent.listener.view.viewListener.onCardTapped(status);
	}
}
