/*
 * Moves the snowman's tap-effect sprite back to layer 4 after playTapEffect moved it to 0.
 */
package jp.co.bellatix.hunt.enemy;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class TapEffectEndListener implements GLAnimationListener {
    final SnowmanEnemy snowman;

    TapEffectEndListener(SnowmanEnemy snowmanEnemy) {
        this.snowman = snowmanEnemy;
    }

    @Override
    public void onStart(GLAnimation animation) {
    }

    @Override
    public void onRepeat(GLAnimation animation) {
        // The move happens only on onRepeat; onStart and onEnd leave the layer as it is.
        this.snowman.tapEffect.setLayerId(4);
    }

    @Override
    public void onEnd(GLAnimation animation) {
    }
}
