/*
 * Sets the text colour of the view registered as battle_log_view, so AddBattleLogViewTask must run
 * first. A missing or differently typed view is only logged. The surface view method that queues
 * this task is deprecated.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.BattleLogView;
import jp.co.bellatix.log.GlUtils;

class SetBattleLogColorTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final int color;

	
	SetBattleLogColorTask(BattleGLSurfaceView view, int color) {
		this.battleView = view;
		this.color = color;
	}

	@Override
	public void run() {
		try{
		((BattleLogView)battleView.getGLRenderer().getView("battle_log_view")).setTextColor(color);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
