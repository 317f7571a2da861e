/*
 * Fills each card's small and battle images on a worker thread, holding the card list's own lock
 * so other code that locks the same list waits until the pass ends.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import jp.co.bellatix.log.GlUtils;

import java.util.Iterator;
import java.util.List;

class CardImagePreloader implements Runnable{
  private final List cards;
  CardImagePreloader(List cards){
    this.cards = cards;
  }

  @Override
  public void run(){
    synchronized(this.cards){
      Iterator cardIterator = this.cards.iterator();
      while(cardIterator.hasNext()){
        CardStatus cardStatus = (CardStatus)cardIterator.next();
        GlUtils.logInfo(getClass().getSimpleName(), "cache card image. " + cardStatus.cardID);
        // The returned bitmaps are discarded; these calls are made only for what they do inside
        // CardStatus.
        cardStatus.smallImage(true);
        cardStatus.battleImage();
      }
    }
  }
}
