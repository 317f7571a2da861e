/*
 * Adapts a Runnable to GLAnimationListener for BombEffect.playThen.
 */
package jp.co.bellatix.hunt.effect;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class BombEndListener implements GLAnimationListener {
    final BombEffect bomb;
    private final Runnable onEnd;

    BombEndListener(BombEffect bombEffect, Runnable callback) {
        this.bomb = bombEffect;
        this.onEnd = callback;
    }

    @Override
    public void onRepeat(GLAnimation animation) {
        // The callback runs only from onRepeat; onStart and onEnd do nothing.
        this.onEnd.run();
    }

    @Override
    public void onStart(GLAnimation animation) {
    }

    @Override
    public void onEnd(GLAnimation animation) {
    }
}
