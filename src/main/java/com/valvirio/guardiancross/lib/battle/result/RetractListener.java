/*
 * Attached by crossfadeColors to bottomSprite's fade-in. On each repeat it starts a 300 ms fade of
 * bottomSprite from 1 to 0 after a 1500 ms offset, with the same body as RetractDelayedListener.
 */
package com.valvirio.guardiancross.lib.battle.result;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class RetractListener  implements GLAnimationListener {

    final CardFrameView f;

    RetractListener(CardFrameView cf){f = cf;}

	@Override
	public void onStart(GLAnimation animation) {
	}

	@Override
	public void onEnd(GLAnimation animation) {
	}

	@Override
	public void onRepeat(GLAnimation animation) {
		// 近くのからもアニメを作成する
		AlphaFade alphaNext = new AlphaFade(1.f, 0.0f);
		alphaNext.setStartOffset(1500);
		alphaNext.setDuration(300);
		alphaNext.setHoldAtEnd(true);
		f.bottomSprite.startAnimation(alphaNext);		
	}

}
