/*
 * Appends text to the view registered as battle_log_view, so AddBattleLogViewTask must have run
 * first. A missing or differently typed view makes the call throw, and that exception is only
 * logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.BattleLogView;
import jp.co.bellatix.log.GlUtils;

class AppendBattleLogTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String text;

	
	AppendBattleLogTask(BattleGLSurfaceView view, String text) {
		this.battleView = view;
		this.text = text;
	}

	@Override
	public void run() {
		try{
		((BattleLogView)battleView.getGLRenderer().getView("battle_log_view")).appendText(text);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
