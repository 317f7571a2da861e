/*
 * Builds a BattleEffectView from the surface view's context, the given looper and bounds, and this
 * surface view itself. It registers that view with the renderer under the key battle_effect_view,
 * which PlayBattleEffectTask later looks up. Any exception from construction or registration is
 * only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Rect;
import android.os.Looper;

import com.valvirio.guardiancross.lib.battle.result.BattleEffectView;
import jp.co.bellatix.log.GlUtils;

class AddBattleEffectViewTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final Looper looper;
	private final Rect rect;

	
	AddBattleEffectViewTask(BattleGLSurfaceView view, Looper looper, Rect rect) {
		this.battleView = view;
		this.looper = looper;
		this.rect = rect;
	}

	@Override
	public void run() {
		try{
			BattleEffectView effectView = new BattleEffectView(battleView.getContext(), looper, rect, battleView);
			battleView.getGLRenderer().addView(effectView, "battle_effect_view");
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
