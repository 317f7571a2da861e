/*
 * Calls show on the CardFrameView registered under name and is queued by setRevivalEffect. A
 * missing or wrong-typed view throws inside the try and is only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

class RevivalEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	
	
	RevivalEffectTask(BattleGLSurfaceView view, String name) {
		this.battleView = view;
		this.name = name;
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).show();
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
