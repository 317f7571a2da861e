/*
 * Runnable posted after an ability is removed that redraws the scene's ability list.
 */
package com.valvirio.guardiancross.lib.cardcombine;

class RemoveRefreshTask implements Runnable {
	final AbilitySlotListener owner;
	
	RemoveRefreshTask(AbilitySlotListener owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.owner.showAbilities();
	}
}
