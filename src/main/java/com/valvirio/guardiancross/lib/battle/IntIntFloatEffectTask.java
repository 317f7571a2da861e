package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

/**
 * Passes both colours and clearTime straight to crossfadeColors on the named frame. A missing frame is only
 * logged.
 */
class IntIntFloatEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	private final int topColor,bottomColor;
	private final float clearTime;
	
	
	IntIntFloatEffectTask(BattleGLSurfaceView view, String name, int topColor,int bottomColor,float clearTime ) {
		this.battleView = view;
		this.name = name;
		this.topColor = topColor;
		this.bottomColor = bottomColor;
		this.clearTime = clearTime;
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).crossfadeColors(topColor, bottomColor, clearTime);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
