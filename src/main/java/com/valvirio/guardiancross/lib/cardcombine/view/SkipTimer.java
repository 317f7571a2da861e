/*
 * Throttle queued by play with zero delay; its tick runs the base tick, then advancePhase to
 * perform the skip.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import jp.co.bellatix.gl.Throttle;

class SkipTimer extends Throttle {
	
	final private RebornEffect effect;

	SkipTimer(RebornEffect reborn, long delay) {
		super(delay);
		this.effect = reborn;
	}
	
	@Override
	public void tick() {
		super.tick();
		this.effect.advancePhase();
	}
}
