/*
 * Handles the server reply to a sell request: on success it passes the selected cards to
 * CardStatus.sellCardArray, clears the selection list returned by the card list, redraws the list
 * and recomputes the sell total; failures are ignored.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.ResultListener;

import java.util.ArrayList;

class SellResultHandler implements ResultListener
{
    final CardSellView owner;

    SellResultHandler(CardSellView owner) { this.owner = owner; }

    /** {@inheritDoc} */
    @Override
    public void onSuccess(GameConnection connection)
    {
        if (connection.isSuccess())
        {
            ArrayList<CardStatus> array = owner.cardList.getSelectArray();
            CardStatus.sellCardArray(array);
            if (array != null)
            {
                array.clear();
                owner.cardList.refresh();
            }
            // Recomputed after the clear and refresh, so the label reflects the list's selection
            // afterwards.
            owner.refreshSellSum();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onFailure(GameConnection connection)
    {
        ;
    }
}
