/*
 * Drives ColosseumResultView's animation: message 1, sent by DelayedStartRunnable, calls
 * advanceAnimation. Because dispatchMessage itself is overridden, other codes and posted Runnables
 * are ignored.
 */
package com.valvirio.guardiancross.lib.charchange;

import android.os.Handler;
import android.os.Message;

/**
 * Advances the result view's animation on message 1.
 */
public class ReadyHandler extends Handler {
    final ColosseumResultView owner;

    public ReadyHandler(ColosseumResultView colosseumResultView)
    {
        this.owner = colosseumResultView;
    }

    @Override
    public void dispatchMessage(Message msg)
    {
        if (msg.what == 1)
        {
            this.owner.advanceAnimation();
        }
    }
}
