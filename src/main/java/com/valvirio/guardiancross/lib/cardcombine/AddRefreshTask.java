/*
 * Runnable posted after a dismissed ability modal that redraws the scene's ability list.
 */
package com.valvirio.guardiancross.lib.cardcombine;

class AddRefreshTask implements Runnable {
	final AbilitySlotListener owner;
	
	AddRefreshTask(AbilitySlotListener owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.owner.showAbilities();
	}
}
