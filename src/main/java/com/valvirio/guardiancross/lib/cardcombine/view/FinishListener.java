/*
 * Marks the reborn effect as finished: when the status-frame animation set it listens to reports a
 * repeat, it writes EFFECT_FINISHED into the effect's shared phase field.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class FinishListener implements GLAnimationListener {
	
	final private RebornEffect effect;
	
	FinishListener(RebornEffect reborn) {
		this.effect = reborn;
	}
	
	@Override
	public void onEnd(GLAnimation animation) {}

	@Override
	public void onRepeat(GLAnimation animation) {
		this.effect.phase = RebornPhase.EFFECT_FINISHED;
	}

	@Override
	public void onStart(GLAnimation animation) {}

}
