/*
 * Queued by setEffectPositionTimed, this task looks up the CardFrameView registered under name
 * when it runs. It calls crossfadeColorsDelayed with topColor, bottomColor, clearTime and delay in
 * that order. Any exception, such as one from a missing frame or a view of another class, is
 * caught and logged with the surface view's tag.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

/**
 * Delayed form of IntIntFloatEffectTask. delay is handed unchanged to crossfadeColorsDelayed,
 * and the task itself runs without waiting.
 */
class IntIntFloatLongEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	private final int topColor,bottomColor;
	private final float clearTime;
	private final long delay;
	
	
	IntIntFloatLongEffectTask(BattleGLSurfaceView view, String name, int topColor, int bottomColor, float clearTime, long delay) {
		this.battleView = view;
		this.name = name;
		this.topColor = topColor;
		this.bottomColor = bottomColor;
		this.clearTime = clearTime;
		this.delay = delay;
		
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).crossfadeColorsDelayed(topColor, bottomColor, clearTime, delay);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
