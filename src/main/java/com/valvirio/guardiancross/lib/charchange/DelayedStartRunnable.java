package com.valvirio.guardiancross.lib.charchange;

/**
 * Marks the result view as animating and posts the first animation step.
 */
class DelayedStartRunnable implements Runnable {
    final ColosseumResultView owner;

    DelayedStartRunnable(ColosseumResultView resultView)
    {
        owner = resultView;
    }

    @Override
    public void run()
    {
        // Set before posting, so the first step already sees animationReady as true.
        owner.animationReady = true;
        owner.handler.sendEmptyMessage(1);
    }
}
