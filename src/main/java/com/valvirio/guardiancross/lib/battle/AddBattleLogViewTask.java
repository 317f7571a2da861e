/*
 * Creates a BattleLogView for the given bounds and registers it with the renderer as
 * battle_log_view, the key that AppendBattleLogTask and SetBattleLogColorTask read back. Any
 * exception from creating or adding it is only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Rect;

import com.valvirio.guardiancross.lib.battle.result.BattleLogView;
import jp.co.bellatix.log.GlUtils;

class AddBattleLogViewTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final Rect rect;

	
	AddBattleLogViewTask(BattleGLSurfaceView view, Rect rect) {
		this.battleView = view;
		this.rect = rect;
	}

	@Override
	public void run() {
		try{
			BattleLogView logView = new BattleLogView(battleView.getContext(), rect);
			battleView.getGLRenderer().addView(logView, "battle_log_view");
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
