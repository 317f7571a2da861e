/*
 * Waits for a modal's confirm button. On confirm it makes sure the screen has a
 * ShopPurchaseHandler and posts message 4, which that handler treats as the coin check before a
 * purchase. Closing or dismissing the modal does nothing.
 */
package com.valvirio.guardiancross.lib.charchange;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;

/**
 * On confirmation, schedules the purchase check and remembers the chosen ticket index.
 */
class DelayedOpenListener implements ModalViewDelegate {
        final ColosseumScreen owner;
        private final int targetIndex;

        DelayedOpenListener(ColosseumScreen colosseumScreen, int index) {
                owner = colosseumScreen;
                targetIndex = index;
        }

        @Override
        public void onConfirmed(View button)
        {
            if (this.owner.stateHandler == null)
            {
                // Created lazily the first time and kept on the screen for later confirmations.
                this.owner.stateHandler = new ShopPurchaseHandler(this.owner);
            }
            this.owner.stateHandler.sendEmptyMessageDelayed(4, 500L);
            this.owner.pendingTicketIndex = this.targetIndex;
        }

        @Override
        public void onModalClosed(View view) {
        }

        @Override
        public void onDismissed(View view) {
        }
}
