/*
 * Stops the named CardFrameView's animation and then hides it, in that order. A missing or
 * wrong-typed view throws before either call, and the exception is only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

class DeadEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;
	
	
	DeadEffectTask(BattleGLSurfaceView view, String name) {
		this.battleView = view;
		this.name = name;
	}

	@Override
	public void run() {
		try{
			CardFrameView view = (CardFrameView)battleView.getGLRenderer().getView(name);
			view.stopAnimation();
			// If stopAnimation throws, hide is skipped and only the log records it.
			view.hide();
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
