/*
 * Queued by setEffectPositionScaled, this task hands two colours and two times to animateFrames on
 * the CardFrameView registered under name, with fadeInTime passed ahead of clearTime. A missing
 * frame or a view of another type throws inside the try, and the exception is only logged with the
 * surface view's tag.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

class IntIntFloatFloatEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	private final int firstColor,secondColor;
	private final float fadeInTime;
	private final float clearTime;
	
	
	/**
	 * The argument order must stay aligned with the order animateFrames takes.
	 */
	IntIntFloatFloatEffectTask(BattleGLSurfaceView view, String name, int firstColor, int secondColor, float fadeInTime, float clearTime) {
		this.battleView = view;
		this.name = name;
		this.firstColor = firstColor;
		this.secondColor = secondColor;
		this.fadeInTime = fadeInTime;
		this.clearTime = clearTime;
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).animateFrames(firstColor, secondColor, fadeInTime, clearTime);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
