/*
 * Runnable that looks up the view registered under "battle_end_effect_view" in the renderer and,
 * when one is found, calls onHold on it with the stored timer.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.battle.result.PressableButton;
import jp.co.bellatix.log.GlUtils;

/**
 * 戦闘終了コールバックタスク
 *
 */
class BattleEndCallbackTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final HandlerTimer host;

	BattleEndCallbackTask(final BattleGLSurfaceView view, final HandlerTimer host) {
		this.view = view;
		this.host = host;
	}

	@Override
	public void run() {
		try {
			// A view under that name that is not a PressableButton raises ClassCastException,
			// which the catch below logs instead of letting it escape run.
			final PressableButton e = (PressableButton) view.getGLRenderer().getView("battle_end_effect_view");
			if (e != null) {
				e.onHold(host);
			}
		} catch (final Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
	}	
}
