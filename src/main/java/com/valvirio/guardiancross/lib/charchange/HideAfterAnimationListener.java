/*
 * Animation listener that sets a view to GONE when its animation ends, so the view also stops
 * taking layout space. Start and repeat events are ignored.
 */
package com.valvirio.guardiancross.lib.charchange;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the given view once its animation ends.
 */
class HideAfterAnimationListener implements Animation.AnimationListener {
    private View view;
    final ColosseumResultView owner;

    public HideAfterAnimationListener(ColosseumResultView owner, View view)
    {
        this.view = null;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        this.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
