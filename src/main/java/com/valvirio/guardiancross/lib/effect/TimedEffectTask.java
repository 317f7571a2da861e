/*
 * Timer task that calls its owning layer's play() when the Timer fires it.
 */
package com.valvirio.guardiancross.lib.effect;

import java.util.TimerTask;

class TimedEffectTask extends TimerTask
{
    final TimedEffectLayer owner;

    TimedEffectTask(TimedEffectLayer owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        this.owner.play();
    }
}
