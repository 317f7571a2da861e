/*
 * Forwards message code 1 to the owning popup's finish(), which the popup posts to arrive as its
 * fade ends; other codes are ignored.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.os.Handler;
import android.os.Message;

public class NumberPopupHandler extends Handler
{
    final NumberPopupView owner;

    public NumberPopupHandler(NumberPopupView owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            this.owner.finish();
        }
    }
}
