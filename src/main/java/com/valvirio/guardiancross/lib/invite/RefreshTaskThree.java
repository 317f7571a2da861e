/*
 * Runnable whose only work is calling updateClock on the MainView it was built with.
 */
package com.valvirio.guardiancross.lib.invite;

class RefreshTaskThree implements Runnable {
	final MainView scene;
	RefreshTaskThree(MainView scene) {
		this.scene = scene;
	}
	@Override
	public void run() {
		scene.updateClock();
	}
}
