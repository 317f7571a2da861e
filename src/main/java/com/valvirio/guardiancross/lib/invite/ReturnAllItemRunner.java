/*
 * Posted after request 45 succeeds with foundReceivable set; runs the present box's getAllItem.
 */
package com.valvirio.guardiancross.lib.invite;

class ReturnAllItemRunner implements Runnable {
	final GiftResponseHandler owner;

	ReturnAllItemRunner(GiftResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.getAllItem();
	}
}
