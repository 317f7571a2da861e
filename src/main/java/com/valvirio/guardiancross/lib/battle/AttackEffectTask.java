/*
 * Calls play on the CardFrameView registered under the given name, which AddEffectViewTask
 * creates. A missing frame or a view of another type throws inside the try and is only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

class AttackEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;

	
	AttackEffectTask(BattleGLSurfaceView view, String name) {
		this.battleView = view;
		this.name = name;
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).play();
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
