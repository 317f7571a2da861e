/*
 * Runnable queued by BattleGLView.handleBack that tells the renderer to skip the combine effect on
 * the GL thread.
 */
package com.valvirio.guardiancross.lib.cardcombine;

class DelegateNotifyTask implements Runnable {
	final BattleGLView owner;
	
	DelegateNotifyTask(BattleGLView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.battle.skipCombineEffect();
	}	/// run
	
}
