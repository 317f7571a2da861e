/*
 * Calls playEntrance on the CardFrameView registered under name; the surface view queues this task
 * from setFadeEffectForGearEffect. A missing or wrong-typed view is only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

class FadeEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	
	
	FadeEffectTask(BattleGLSurfaceView view, String name) {
		this.battleView = view;
		this.name = name;
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).playEntrance();
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
