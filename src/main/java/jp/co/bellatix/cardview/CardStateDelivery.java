/*
 * Handler-side step of a focus change, posted by CardStatePoster. It reads the view listener
 * through the dispatcher at delivery time and drops the event when the listener is null, as it is
 * after CardView.release.
 */
package jp.co.bellatix.cardview;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

class CardStateDelivery implements Runnable {
	private final CardStatus status;
	private final boolean hasPrevious, hasNext;
	final CardStatePoster parent;

	CardStateDelivery(CardStatePoster parent, CardStatus status, boolean hasPrevious, boolean hasNext) {
		this.parent = parent;
		this.status = status;
		this.hasPrevious = hasPrevious;
		this.hasNext = hasNext;
	}

	@Override
	public void run() {
		if (parent.listener.view.viewListener != null)
			parent.listener.view.viewListener.onCardSelected(status, hasPrevious, hasNext);
	}
}
