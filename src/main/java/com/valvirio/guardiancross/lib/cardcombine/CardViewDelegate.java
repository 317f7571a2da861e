/*
 * Callbacks a CardArrayView sends to its owner: attach, activation and deactivation, card
 * selection changes and close.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

public interface CardViewDelegate {
	public void onAttached(CardArrayView view);
	public void onDeactivated(CardArrayView view);
	/**
	 * カードの選択状態が変わったことを通知
	 * @param view
	 * @param card
	 */
	public void onCardSelected(CardArrayView view, CardStatus card);
	public void onActivated(CardArrayView view);
	public void onClose();
}
