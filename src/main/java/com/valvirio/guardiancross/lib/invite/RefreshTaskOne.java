/*
 * Runnable whose only work is calling updateClock on the MainView it was built with.
 */
package com.valvirio.guardiancross.lib.invite;

class RefreshTaskOne implements Runnable {

	final MainView scene;

	RefreshTaskOne(MainView scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		scene.updateClock();
	}
}
