/*
 * Clears the invite screen's cardDetailOpen flag when the card detail view reports an update, so
 * another prize card can open its detail.
 */
package com.valvirio.guardiancross.lib.commu;

import com.valvirio.guardiancross.lib.cardcombine.CardArrayListener;

class CardDetailCloseListener implements CardArrayListener {
    final InviteActivityView owner;

    CardDetailCloseListener(final InviteActivityView view) {
        this.owner = view;
    }

    @Override
    public void onUpdate() {
        this.owner.cardDetailOpen = false;
    }
}
