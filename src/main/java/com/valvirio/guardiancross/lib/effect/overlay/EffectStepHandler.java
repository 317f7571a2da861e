/*
 * Forwards message code 1 to the owning spark view's advance() and ignores other codes; it runs on
 * the thread whose Looper created it.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.os.Handler;
import android.os.Message;

public class EffectStepHandler extends Handler
{
    final EffectSparkView owner;

    public EffectStepHandler(EffectSparkView owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            this.owner.advance();
        }
    }
}
