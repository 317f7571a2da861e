/*
 * Runnable that builds a LevelUpScene around the timer and effect, sets the completion listener on
 * its content field, configures it with setUp and registers it under "battle_end_effect_view". An
 * exception from construction or setUp skips addView and is only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import java.util.HashMap;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.battle.result.LevelUpScene;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import jp.co.bellatix.log.GlUtils;

/**
 * D型戦闘終了タスク
 *
 */
class StartBattleEndDTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final HandlerTimer host;
	private final Playable effect;
	private final OnCompleteListener completer;
	private final LayoutBuilder data;
	private final HashMap values;

	StartBattleEndDTask(final BattleGLSurfaceView view, final HandlerTimer host, final Playable effect, final OnCompleteListener completer,
			final LayoutBuilder data, final HashMap values) {
		this.view = view;
		this.host = host;
		this.effect = effect;
		this.completer = completer;
		this.data = data;
		this.values = values;
	}

	@Override
	public void run() {
		try {
			final LevelUpScene v = new LevelUpScene(host, effect);
			// The listener is assigned before setUp, so configuration already sees it.
			v.content = completer;
			v.setUp(data, values);
			view.getGLRenderer().addView(v, "battle_end_effect_view");	
		} catch (final Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
	}	
}
