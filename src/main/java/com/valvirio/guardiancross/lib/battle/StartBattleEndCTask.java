/*
 * Runnable that builds a BattleEndEffect around the timer and effect, sets the completion listener
 * on its content field, starts it with the layout data, loop flag and count, and registers it
 * under "battle_end_effect_view". Any exception skips registration and is only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.battle.result.BattleEndEffect;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import jp.co.bellatix.log.GlUtils;

/**
 * C型戦闘終了タスク
 *
 */
class StartBattleEndCTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final HandlerTimer host;
	private final Playable effect;
	private final OnCompleteListener completer;
	private final LayoutBuilder data;
	private final boolean loop;
	private final int count;

	StartBattleEndCTask(final BattleGLSurfaceView view, final HandlerTimer host, final Playable effect, final OnCompleteListener completer,
			final LayoutBuilder data, final boolean loop, final int count) {
		this.view = view;
		this.host = host;
		this.effect = effect;
		this.completer = completer;
		this.data = data;
		this.loop = loop;
		this.count = count;
	}

	@Override
	public void run() {
		try {
			final BattleEndEffect e = new BattleEndEffect(host, effect);
			// The listener is assigned before start, so it is in place when the effect begins.
			e.content = completer;
			e.start(data, loop, count);
			view.getGLRenderer().addView(e, "battle_end_effect_view");
		} catch (final Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
	}	
}
