/*
 * Delayed Runnable that calls confirm on its CardDeckModal when it runs.
 */
package com.valvirio.guardiancross.lib.cardcombine;

class ConfirmTask implements Runnable {
    final CardDeckModal owner;

    ConfirmTask(CardDeckModal modal) {
        this.owner = modal;
    }

    @Override
    public void run() {
        this.owner.confirm();
    }
}
