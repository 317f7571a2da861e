package com.valvirio.guardiancross.lib.charchange;

import android.view.animation.Animation;

/**
 * Ends step 6 of the result sequence: once the rank evaluation has flown in, moves on to step 7
 * and posts message 1 for it.
 */
class RewardAnimationListener implements Animation.AnimationListener {
    final ColosseumResultView owner;

    RewardAnimationListener(ColosseumResultView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        this.owner.animationStep++;
        // A handler dropped by release() or onAttachedToWindow stops the sequence here.
        if (this.owner.handler != null) {
            this.owner.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
