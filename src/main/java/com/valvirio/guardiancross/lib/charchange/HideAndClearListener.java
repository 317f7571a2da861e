/*
 * Listener for the ticket window's closing animation. When the animation ends it removes every
 * child view and sets the window to GONE, so the window is empty when it is shown again.
 */
package com.valvirio.guardiancross.lib.charchange;

import android.view.View;
import android.view.animation.Animation;

/**
 * Clears and hides the ticket window once its animation ends.
 */
class HideAndClearListener implements Animation.AnimationListener{
    final ColosseumScreen owner;

    HideAndClearListener(ColosseumScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        this.owner.ticketWindow.removeAllViews();
        this.owner.ticketWindow.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
