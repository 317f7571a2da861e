package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

/**
 * Passes x, y and value straight to crossfadeColors on the named frame. A missing frame is only
 * logged.
 */
class IntIntFloatEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	private final int x,y;
	private final float value;
	
	
	IntIntFloatEffectTask(BattleGLSurfaceView view, String name, int x,int y,float value ) {
		this.battleView = view;
		this.name = name;
		this.x = x;
		this.y = y;
		this.value = value;
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).crossfadeColors(x, y, value);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
