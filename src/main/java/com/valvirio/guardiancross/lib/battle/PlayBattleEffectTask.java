/*
 * Starts the battle effect for one ability between an attacker and a defender. It fetches the view
 * that AddBattleEffectViewTask registered as battle_effect_view and calls start with the three
 * stored values. If that view was never added or is of another class, the exception is caught and
 * only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.battle.result.BattleCardEffect;
import com.valvirio.guardiancross.lib.battle.result.BattleEffectView;
import jp.co.bellatix.log.GlUtils;

class PlayBattleEffectTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final Ability ability;
	private final BattleCardEffect attacker;
	private final BattleCardEffect defender;

	
	PlayBattleEffectTask(BattleGLSurfaceView view, Ability ability, BattleCardEffect attacker, BattleCardEffect defender) {
		this.battleView = view;
		this.ability = ability;
		this.attacker = attacker;
		this.defender = defender;
	}

	@Override
	public void run() {
		try{
			((BattleEffectView)battleView.getGLRenderer().getView("battle_effect_view"))
			.start(ability, attacker, defender);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
