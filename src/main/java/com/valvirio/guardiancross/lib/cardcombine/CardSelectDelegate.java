/*
 * Forwards card-list events from a CardArrayView to the owning CardSellView: each selection change
 * recomputes the displayed sell total, closing posts to the root controller's handler, and attach,
 * activate and deactivate are ignored.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import jp.co.fentevan.payment.RootViewController;

class CardSelectDelegate implements CardViewDelegate
{
    final CardSellView owner;

    CardSelectDelegate(CardSellView owner) { this.owner = owner; }

    @Override
    public void onCardSelected(CardArrayView view, CardStatus status)
    {
        // The total is recomputed from the list's current selection, so it follows every toggle.
        owner.refreshSellSum();
    }

    /** {@inheritDoc} */
    @Override
    public void onAttached(CardArrayView view)
    {
        ;
    }

    /** {@inheritDoc} */
    @Override
    public void onActivated(CardArrayView view)
    {
        ;
    }

    /** {@inheritDoc} */
    @Override
    public void onDeactivated(CardArrayView view)
    {
        ;
    }

    /** {@inheritDoc} */
    @Override
    public void onClose()
    {
        RootViewController.getInstance().postToHandler();
    }
}
