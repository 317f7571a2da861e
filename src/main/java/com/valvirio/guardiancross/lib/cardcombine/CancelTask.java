/*
 * Delayed Runnable that calls cancel on its CardDeckModal when it runs.
 */
package com.valvirio.guardiancross.lib.cardcombine;

class CancelTask implements Runnable {
    final CardDeckModal owner;

    CancelTask(CardDeckModal modal) {
        this.owner = modal;
    }

    @Override
    public void run() {
        this.owner.cancel();
    }
}
