/*
 * Timer task that plays the screen's intro overlay flashes when run.
 */
package com.valvirio.guardiancross.lib.campaign;

class IntroRunnable implements Runnable {
	final DataScreen owner;

	IntroRunnable(DataScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		owner.playIntroAnimation();
	}
}
