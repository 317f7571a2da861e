/*
 * Posted after request 43 succeeds with foundReceivable set; runs the present box's getAllItem.
 */
package com.valvirio.guardiancross.lib.invite;

class GiftAllItemRunner implements Runnable {
	final GiftResponseHandler owner;

	GiftAllItemRunner(GiftResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.getAllItem();
	}
}
