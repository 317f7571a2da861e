package com.valvirio.guardiancross.lib.cardcombine;

import android.view.animation.Animation;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.TranslateAnimation2;

class SlideInEndListener implements jp.co.bellatix.gl.GLAnimationListener {
	final CardCombineEffectRenderer owner;
    SlideInEndListener(CardCombineEffectRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void onRepeat(GLAnimation animation) {
	    // Same bob as after the slide-in start: it moves up by height/24 (for example, 48 gives 2)
	    // over 2000 ms with repeat count -1 and repeat mode REVERSE.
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
