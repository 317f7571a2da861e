/*
 * Animation listener for the combine renderer. On repeat it starts an endless bob of the card
 * sprite, up by a 24th of its height over 2000 ms and back, in place without recentering.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.animation.Animation;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.TranslateAnimation2;

class SlideInStartListener implements jp.co.bellatix.gl.GLAnimationListener {
	final CardCombineEffectRenderer owner;
    SlideInStartListener(CardCombineEffectRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void onRepeat(GLAnimation animation) {
	    TranslateAnimation2 trans = new TranslateAnimation2(0, 0, 0, -owner.cardSprite.getBounds().height() / 24);
	    trans.setDuration(2000L);
	    trans.setRepeatCount(-1.0f);
	    trans.setRepeatMode(Animation.REVERSE);
	    owner.cardSprite.startAnimation(trans);
	}	/// onRepeat
	
	@Override
	public void onEnd(GLAnimation animation) {
	}	/// onEnd
	
	@Override
	public void onStart(GLAnimation animation) {
	}	/// onStart
}
