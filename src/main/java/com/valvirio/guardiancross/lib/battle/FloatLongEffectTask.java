/*
 * Runs the delayed flash on a named CardFrameView: the value and timing that setEffectAlphaTimed
 * received go straight to playFlashDelayed. Exceptions from the lookup or the call are only
 * logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

class FloatLongEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	private final float value;
	private final long timing;
	
	FloatLongEffectTask(BattleGLSurfaceView view, String name, float value, long timing) {
		this.battleView = view;
		this.name = name;
		this.value = value;
		this.timing = timing;
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).playFlashDelayed(value, timing);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
