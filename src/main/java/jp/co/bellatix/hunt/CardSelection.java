/*
 * Holds one card slot's settings and card lists; addRandomCard puts a single random-type card into
 * an empty cards list and sets hasNewCard to report whether it added one.
 */
package jp.co.bellatix.hunt;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import java.util.ArrayList;

final class CardSelection
{
	public String label;
	public int slot;
	public int minValue;
	public int maxValue;
	public int fixedValue;
	public boolean hasNewCard = false;
	public ArrayList<CardStatus> cards = new ArrayList<CardStatus>();
	public ArrayList<CardStatus> selectedCards = new ArrayList<CardStatus>();
	public ArrayList<Integer> cardIds = new ArrayList<Integer>();
	
	public CardSelection()
	{
	}
	
	public void addRandomCard(String heroName, int probability)
	{
		// Cleared first, so a call that adds nothing reports false even if an earlier call set it.
		hasNewCard = false;
		
		if (cards.size() <= 0)
		{
			CardStatus card = CardStatus.cardID(probability, heroName, 1);
			card.setTypeForRandom();
			cards.add(card);
			hasNewCard = true;
		}
	}
}
