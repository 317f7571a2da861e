/*
 * Runnable that calls release on the view found under "battle_start_effect_view", skipping it when
 * none exists and logging a debug message when the renderer is null.
 */
package com.valvirio.guardiancross.lib.battle;

import jp.co.bellatix.log.GlUtils;

/**
 * 戦闘開始解放タスク
 *
 */
class DeallocBattleStartTask implements Runnable {
	
	final BattleGLSurfaceView view;

	DeallocBattleStartTask(final BattleGLSurfaceView view) {
		this.view = view;
	}

	@Override
	public void run() {
		try {
			// The cast sits inside the try, so a renderer of another type is logged as an
			// exception rather than handled as null.
			if ((BattleView3) view.getGLRenderer() != null) {
				final BattleView v = (BattleView) view.getGLRenderer().getView("battle_start_effect_view");
				if (v != null) {
					v.release();
				}
			} else {
				GlUtils.logDebugMessage(getClass().getSimpleName(), "deallocBattleStartEffect nullError.");
			}
		} catch (final Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
	}	
}
