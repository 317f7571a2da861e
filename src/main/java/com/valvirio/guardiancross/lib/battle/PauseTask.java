/*
 * Runnable that looks up a view by name, casts it to CardFrameView and calls shake; a null lookup
 * or a failed cast is caught and only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

/**
 * ポーズタスク
 *
 */
class PauseTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final String name;

	PauseTask(final BattleGLSurfaceView view, final String name) {
		this.view = view;
		this.name = name;
	}

	@Override
	public void run() {
		try {
			((CardFrameView) view.getGLRenderer().getView(name)).shake();
		} catch (final Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
	}	
}
