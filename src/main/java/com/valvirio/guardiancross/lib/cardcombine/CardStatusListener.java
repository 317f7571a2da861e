package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

/**
 * Receives card status changes and slot display changes. onSlotChanged gets the deck view, the
 * slot index and the card.
 */
public interface CardStatusListener {
	/**
	 * ステータスが変化した場合、通知される
	 * @param card
	 */
    abstract public void onStatusChanged(CardStatus card);
    
    /**
     * スロットの表示が動かされ、変化した場合に呼ばれる
     * @param status
     * @param index
     * @param card
     */
    abstract public void onSlotChanged(CardDeckView2 status, int index, CardStatus card);
}
