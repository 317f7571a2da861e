/*
 * Delayed task that signs the player out of the SDK, giving the logout callback the screen for
 * what follows.
 */
package com.valvirio.guardiancross.lib.campaign;

import com.quararex.ghome.sdk.GHome;

import jp.co.fentevan.payment.RootViewController;

class LogoutRunnable implements Runnable {
	final DataScreen owner;

	LogoutRunnable(DataScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		GHome.getInstance().logout(RootViewController.getInstance(),
				new SdkLogoutCallback(this.owner));
	}
}
