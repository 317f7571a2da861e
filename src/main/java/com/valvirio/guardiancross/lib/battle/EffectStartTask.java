/*
 * Starts the animation of the view registered under name, treating it as a GLSprite. It passes the
 * listener and the start time that setEffectAnimationTimed received, or that setEffectAnimation
 * read from the clock when called. Exceptions, including one from a missing view, are only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.log.GlUtils;

class EffectStartTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	private final GLAnimation listener;
	private final long startTime;
	
	
	EffectStartTask(BattleGLSurfaceView view, String name,GLAnimation listener, long startTime) {
		this.battleView = view;
		this.name = name;
		this.listener = listener;
		this.startTime = startTime;
	}

	@Override
	public void run() {
		try{
			((GLSprite)battleView.getGLRenderer().getView(name)).startAnimationAt(listener, startTime);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
