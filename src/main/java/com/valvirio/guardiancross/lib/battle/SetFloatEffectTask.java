/*
 * Calls playFlash with value on the CardFrameView registered under name. The surface view queues
 * this task from setEffectAlpha, whose fadeIn argument becomes value. Exceptions from a missing or
 * wrong-typed view are only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

class SetFloatEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	private final float value;
	
	SetFloatEffectTask(BattleGLSurfaceView view, String name, float value) {
		this.battleView = view;
		this.name = name;
		this.value = value;
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).playFlash(value);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
