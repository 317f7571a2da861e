/*
 * Runnable whose only work is calling updateClock on the MainView it was built with.
 */
package com.valvirio.guardiancross.lib.invite;

class RefreshTaskTwo implements Runnable {
	final MainView scene;
	RefreshTaskTwo(MainView scene) {
		this.scene = scene;
	}
	@Override
	public void run() {
		scene.updateClock();
	}
}
