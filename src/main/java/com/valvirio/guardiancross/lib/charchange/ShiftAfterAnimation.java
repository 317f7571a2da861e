/*
 * Animation listener that, when partsView3's animation ends, moves that view by offset along y and
 * then detaches the animation, so the animated shift becomes the view's actual position.
 */
package com.valvirio.guardiancross.lib.charchange;

import android.graphics.Point;
import android.view.animation.Animation;

/**
 * Moves the owner's parts view down by the given offset once its animation ends.
 */
class ShiftAfterAnimation implements Animation.AnimationListener {
    private final int offset;
    final ColosseumScreen owner;

    ShiftAfterAnimation(ColosseumScreen screen, int offset)
    {
        this.owner = screen;
        this.offset = offset;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // For example, a point at y = 120 with offset 40 ends at y = 160.
        Point point = this.owner.partsView3.getPoint();
        this.owner.partsView3.moveTo(point.x, point.y + this.offset);
        this.owner.partsView3.setAnimation(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
