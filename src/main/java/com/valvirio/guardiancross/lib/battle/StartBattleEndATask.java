/*
 * Runnable that builds a BattleResultView2 around the timer and effect, attaches the completion
 * listener through its content field, configures it with show and registers it under
 * "battle_end_effect_view", the name BattleEndCallbackTask looks up. Because addView comes last,
 * an exception from the constructor or from show leaves nothing registered and is only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import java.util.HashMap;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.battle.result.BattleResultView2;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import jp.co.bellatix.log.GlUtils;

/**
 * A型戦闘終了タスク
 *
 */
class StartBattleEndATask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final HandlerTimer host;
	private final Playable effect;
	private final OnCompleteListener completer;
	private final LayoutBuilder data;
	private final boolean loop;
	/**
	 * The raw map, like count, visible and blocking, is passed to show unchanged; this class
	 * neither reads nor checks any of them.
	 */
	private final HashMap values;
	private final int count;
	private final boolean visible;
	private final boolean blocking;

	StartBattleEndATask(final BattleGLSurfaceView view, final HandlerTimer host, final Playable effect,
			final OnCompleteListener completer, final LayoutBuilder data, final boolean loop,
			final HashMap values, final int count, final boolean visible, final boolean blocking) {
		this.view = view;
		this.host = host;
		this.effect = effect;
		this.completer = completer;
		this.data = data;
		this.loop = loop;
		this.values = values;
		this.count = count;
		this.visible = visible;
		this.blocking = blocking;
	}

	@Override
	public void run() {
		try {
			final BattleResultView2 v = new BattleResultView2(host, effect);
			// The listener is assigned before show, so it is already in place while the view is
			// configured.
			v.content = completer;
			v.show(data, loop, values, count, visible, blocking);
			view.getGLRenderer().addView(v, "battle_end_effect_view");
		} catch (final Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
	}	
}
