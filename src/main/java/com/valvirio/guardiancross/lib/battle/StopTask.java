/*
 * Runnable that looks up a view by name, casts it to CardFrameView and calls glow; a null lookup
 * or a failed cast is caught and only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

/**
 * ストップタスク
 *
 */
class StopTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final String name;

	StopTask(final BattleGLSurfaceView view, final String name) {
		this.view = view;
		this.name = name;
	}

	@Override
	public void run() {
		try {
			((CardFrameView) view.getGLRenderer().getView(name)).glow();
		} catch (final Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
	}	
}
