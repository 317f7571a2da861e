/*
 * Reacts to the sell confirmation modal: confirming sends the selected cards to the server, and
 * closing it by picking a card passes that card back to the list. Both paths act only when the
 * sender is the modal recorded in pendingModal, and then clear it.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;

class SellButtonListener implements ModalViewDelegate
{
    final CardSellView owner;

    SellButtonListener(CardSellView owner) { this.owner = owner; }

    /** {@inheritDoc} */
    @Override
    public void onConfirmed(View sender)
    {
        if (owner.pendingModal == sender)
        {
            GameConnection connection = new GameConnection();
            connection.requestSellCards(owner.cardList.getSelectArray());
            // The callback is set before reconnect so the reply reaches SellResultHandler.
            connection.callback = owner.sellResultListener;
            connection.reconnect();
            owner.pendingModal = null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onModalClosed(View sender)
    {
        if (owner.pendingModal == sender)
        {
            // Read before the modal releases itself, since closeModal notifies before release sets
            // selectedCard to null.
            CardStatus card = ((SellConfirmModal) sender).selectedCard;
            owner.cardList.setCard(card, false);
            owner.pendingModal = null;
        }

    }

    /** {@inheritDoc} */
    @Override
    public void onDismissed(View sender)
    {
        ;
    }
}
