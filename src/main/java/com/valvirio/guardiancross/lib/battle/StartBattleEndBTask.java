/*
 * Runnable that builds a BattleResultView around the timer and effect, sets the completion
 * listener on its content field, configures it with showEndEffect and registers it under
 * "battle_end_effect_view". A failure in construction or configuration skips addView and is only
 * logged, so nothing half-built is registered.
 */
package com.valvirio.guardiancross.lib.battle;

import java.util.Map;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.battle.result.BattleResultView;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import jp.co.bellatix.log.GlUtils;

/**
 * B型戦闘終了タスク
 *
 */
class StartBattleEndBTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final HandlerTimer host;
	private final Playable effect;
	private final OnCompleteListener completer;
	private final LayoutBuilder data;
	private final boolean loop;
	private final String name;
	private final Map values;

	StartBattleEndBTask(final BattleGLSurfaceView view, final HandlerTimer host, final Playable effect,
			final OnCompleteListener completer, final LayoutBuilder data, final boolean loop,
			final String name, final Map values) {
		this.view = view;
		this.host = host;
		this.effect = effect;
		this.completer = completer;
		this.data = data;
		this.loop = loop;
		this.name = name;
		this.values = values;
	}

	@Override
	public void run() {
		try {
			final BattleResultView v = new BattleResultView(host, effect);
			// The listener is assigned before showEndEffect runs, so configuration already sees
			// it.
			v.content = completer;
			v.showEndEffect(data, loop, name, values);
			view.getGLRenderer().addView(v, "battle_end_effect_view");
		} catch (final Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
	}	
}
