/*
 * Runnable that looks up a view by name, casts it to CardFrameView and calls fadeOutDelayed with
 * the stored duration, unchanged; a null lookup or a failed cast is caught and only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

/**
 * 持続時間設定タスク
 *
 */
class SetDurationTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final String name;
	private final long duration;

	SetDurationTask(final BattleGLSurfaceView view, final String name, final long duration) {
		this.view = view;
		this.name = name;
		this.duration = duration;
	}

	@Override
	public void run() {
		try {
			((CardFrameView) view.getGLRenderer().getView(name)).fadeOutDelayed(duration);
		} catch (final Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
	}	
}
