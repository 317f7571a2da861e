/*
 * Restores touch and clears the busy lock on its deck view once a card status view is removed.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import jp.co.bellatix.scroll.RemoveListener;

class DeckDelegate implements RemoveListener
{
	final CardDeckView deckView;

	DeckDelegate(CardDeckView view)
	{
		deckView = view;
	}
	@Override
	public void onRemoved()
	{
		deckView.touchable = true;
		deckView.busy = false;
	}
}
