/*
 * Throttle whose tick runs the base tick, then advances the effect to its next phase.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import jp.co.bellatix.gl.Throttle;

class PhaseTimer extends Throttle {
	
	final private RebornEffect effect;

	PhaseTimer(RebornEffect reborn, long delay) {
		super(delay);
		this.effect = reborn;
	}
	
	@Override
	public void tick() {
		super.tick();
		this.effect.advancePhase();
	}
}
