package com.valvirio.guardiancross.lib.charchange;

import android.graphics.Rect;
import android.view.animation.Animation;

/**
 * Grows the owner's middle parts view by the given offset once its stretch animation ends.
 */
class EffectPanel implements Animation.AnimationListener {
    private final int offset;
    final ColosseumScreen owner;

    EffectPanel(ColosseumScreen screen, int offset)
    {
        this.owner = screen;
        this.offset = offset;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        Rect rect = this.owner.partsView2.getRect();
        // The top edge stays where it is; only the bottom moves down by the offset.
        rect.bottom += this.offset;
        this.owner.partsView2.setRect(rect);
        // Detaching the finished animation leaves the view at its new size.
        this.owner.partsView2.setAnimation(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
