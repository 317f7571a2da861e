/*
 * Applies an automatic deck for the view's current deck type and redraws the card list and deck
 * slots. It then asks the server for that deck's cards and releases the busy lock taken by the
 * auto button. CardDeckView.onConfirmed posts it.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameConnection;

import java.util.Map;

class AutoDeckTask implements Runnable
{
	final CardDeckView deckView;
	private final CardDeckView owner;

	AutoDeckTask(CardDeckView view, CardDeckView ownerView)
	{
		deckView = view;
		owner = ownerView;
	}

	@Override
	public void run()
	{
		Map<String, Object> condition = null;
		// Only the colosseum deck (type 1) passes the chosen condition; the field deck gets null.
		if (deckView.deckType == 1)
		{
			condition = deckView.selectedCondition;
		}
		CardStatus.autoDeck(deckView.deckType, condition);
		if (deckView.cardArrayView != null)
		{
			deckView.cardArrayView.refresh();
		}
		owner.refreshDeckViews();
		deckView.pendingRequest = new GameConnection().requestDeckCards(deckView.deckType);
		deckView.pendingRequest.callback = deckView;
		deckView.pendingRequest.reconnect();
		deckView.busy = false;
	}
}
