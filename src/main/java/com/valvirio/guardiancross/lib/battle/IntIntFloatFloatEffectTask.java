package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

class IntIntFloatFloatEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	private final int x,y;
	private final float scale;
	private final float alpha;
	
	
	/**
	 * Callers pass textAlpha as scale and skillHpFraction as alpha. This order must stay aligned
	 * with the order animateFrames takes.
	 */
	IntIntFloatFloatEffectTask(BattleGLSurfaceView view, String name, int x, int y, float scale, float alpha) {
		this.battleView = view;
		this.name = name;
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.alpha = alpha;
	}

	@Override
	public void run() {
		try{
			((CardFrameView)battleView.getGLRenderer().getView(name)).animateFrames(x, y, scale, alpha);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
