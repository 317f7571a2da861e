/*
 * Animation listener for the combine renderer. On each repeat it recenters the card sprite at the
 * result center and starts an endless bob of a 24th of its height over 2000 ms, reversing each
 * cycle.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.animation.Animation;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.TranslateAnimation2;

class MoveToTargetListener implements jp.co.bellatix.gl.GLAnimationListener {
	final CardCombineEffectRenderer owner;
    MoveToTargetListener(CardCombineEffectRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void onRepeat(GLAnimation animation) {
        owner.cardSprite.centerAt((int)owner.resultCenter.x, (int)owner.resultCenter.y);
        // For a 240 px card the offset is -10, moving it 10 px up. Integer division gives 0 for
        // heights under 24.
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
