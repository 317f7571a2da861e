/*
 * Reacts to card-picker events for a SendInputView. A chosen card is wrapped in a map under the
 * "card" key and added to the owner's selectedItems. It is then taken out of the CardStatus store,
 * and the picker closes and the item list redraws. ExchangeButtonListener later returns such cards
 * with CardStatus.addCard. The close event logs and posts to the root controller's handler, and
 * the other events do nothing.
 */
package com.valvirio.guardiancross.lib.commu;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.cardcombine.CardArrayView;
import com.valvirio.guardiancross.lib.cardcombine.CardViewDelegate;

import java.util.HashMap;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

class CardArrayDelegate implements CardViewDelegate {
    /**
     * The view whose selection list, card picker and item list every callback here works on.
     */
    final SendInputView owner;

    CardArrayDelegate(SendInputView owner) {
        this.owner = owner;
    }

    @Override // com.valvirio.guardiancross.lib.cardcombine.CardViewDelegate
    public void onAttached(CardArrayView caller) {
    }

    @Override // com.valvirio.guardiancross.lib.cardcombine.CardViewDelegate
    public void onClose() {
        GlUtils.logInfo(this.owner.getClass().getSimpleName(), "cardArrayViewDelegate.onGLReady");
        // The picker's GL list is ready: end the view change, as the other card lists do.
        RootViewController.getInstance().postToHandler();
    }

    @Override // com.valvirio.guardiancross.lib.cardcombine.CardViewDelegate
    public void onActivated(CardArrayView caller) {
    }

    @Override // com.valvirio.guardiancross.lib.cardcombine.CardViewDelegate
    public void onDeactivated(CardArrayView caller) {
    }

    @Override // com.valvirio.guardiancross.lib.cardcombine.CardViewDelegate
    public void onCardSelected(CardArrayView caller, CardStatus selectedCard) {
        // Selected items all share this map shape, keyed by either "card" or "material", so the
        // refund code can tell them apart.
        HashMap<String, Object> data = new HashMap<>();
        data.put("card", selectedCard);
        this.owner.selectedItems.add(data);
        // The card leaves the store as it enters the list. The back button and the per-item tap in
        // ExchangeButtonListener add it back.
        CardStatus.removeCard(selectedCard);
        this.owner.closeCardSelect();
        this.owner.refreshItemList(this.owner.selectedItems);
    }
}
