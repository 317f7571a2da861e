/*
 * Runnable that looks up a view by name, casts it to CardFrameView and calls slideVertically; a
 * null lookup or a failed cast is caught and only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

/**
 * リジュームタスク
 *
 */
class ResumeTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final String name;

	ResumeTask(final BattleGLSurfaceView view, final String name) {
		this.view = view;
		this.name = name;
	}

	@Override
	public void run() {
		try {
			((CardFrameView) view.getGLRenderer().getView(name)).slideVertically();
		} catch (final Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
	}	
}
