/*
 * Animation listener for the combine renderer that acts only at the end, resetting the finished
 * animation's duration to 1000 ms. Start and repeat do nothing.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import jp.co.bellatix.gl.GLAnimation;

class FadeOutListener implements jp.co.bellatix.gl.GLAnimationListener {
	final CardCombineEffectRenderer owner;
    FadeOutListener(CardCombineEffectRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void onRepeat(GLAnimation animation) {
	}	/// onRepeat
	
	@Override
	public void onEnd(GLAnimation animation) {
		animation.setDuration(1000L);
	}	/// onEnd
	
	@Override
	public void onStart(GLAnimation animation) {
	}	/// onStart
}
