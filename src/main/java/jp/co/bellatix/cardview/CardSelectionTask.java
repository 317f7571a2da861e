/*
 * Queued by CardSurface.selectCard. When it runs, it casts the surface's renderer to CardRenderer
 * and moves the strip to the given card.
 */
package jp.co.bellatix.cardview;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

class CardSelectionTask implements Runnable {
	private final CardStatus card;
	private final boolean isFlick;
	final CardSurface view;

	CardSelectionTask(CardSurface view, CardStatus card, boolean isFlick) {
		this.view = view;
		this.card = card;
		this.isFlick = isFlick;
	}

	@Override
	public void run() {
		final CardRenderer renderer = (CardRenderer)view.getGLRenderer();
		renderer.selectCard(card, isFlick);
	}
}
