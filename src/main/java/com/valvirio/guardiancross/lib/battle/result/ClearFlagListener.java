/*
 * Listener for showCard's slide-in. Its only action is clearing the frame's dismissing flag on
 * repeat, which re-enables the crossfade methods after hide.
 */
package com.valvirio.guardiancross.lib.battle.result;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class ClearFlagListener implements GLAnimationListener {

    final CardFrameView f;

    ClearFlagListener(CardFrameView cf){f = cf;}

	@Override
	public void onStart(GLAnimation animation) {
	}

	@Override
	public void onEnd(GLAnimation animation) {
	}

	@Override
	public void onRepeat(GLAnimation animation) {
        f.dismissing = false;
	}

}
