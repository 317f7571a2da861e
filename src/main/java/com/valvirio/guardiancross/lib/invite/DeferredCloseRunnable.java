/*
 * When MainMapView has a navigator set, centers the owner's map and then closes the navigator;
 * otherwise does nothing.
 */
package com.valvirio.guardiancross.lib.invite;

class DeferredCloseRunnable implements Runnable {

	final MainMapView owner;

	DeferredCloseRunnable(MainMapView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (MainMapView.navigator != null) {
			this.owner.centerMap();
			MainMapView.navigator.onClose();
		}
	}
}
