package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

/**
 * Delayed form of IntIntFloatEffectTask. duration is handed unchanged to crossfadeColorsDelayed,
 * and the task itself runs without waiting.
 */
class IntIntFloatLongEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	private final int x,y;
	private final float value;
	private final long duration;
	
	
	IntIntFloatLongEffectTask(BattleGLSurfaceView view, String name, int x, int y, float value, long duration) {
		this.battleView = view;
		this.name = name;
		this.x = x;
		this.y = y;
		this.value = value;
		this.duration = duration;
		
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).crossfadeColorsDelayed(x, y, value, duration);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
