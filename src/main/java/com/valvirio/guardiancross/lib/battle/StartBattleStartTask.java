/*
 * Runnable that finds the view under "battle_start_effect_view" and, when present, initialises it
 * through initBattleView with the timer, layout data, both lists and the name.
 * DeallocBattleStartTask releases the view found under that same name.
 */
package com.valvirio.guardiancross.lib.battle;

import java.io.IOException;
import java.util.ArrayList;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import jp.co.bellatix.log.GlUtils;

/**
 * 戦闘開始タスク
 *
 */
class StartBattleStartTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final HandlerTimer host;
	private final LayoutBuilder data;
	private final ArrayList starts;
	private final ArrayList ends;
	private final String name;

	StartBattleStartTask(final BattleGLSurfaceView view, final HandlerTimer host, final LayoutBuilder data,
			final ArrayList starts, final ArrayList ends, final String name) {
		this.view = view;
		this.host = host;
		this.data = data;
		this.starts = starts;
		this.ends = ends;
		this.name = name;
	}

	@Override
	public void run() {
		// Both casts sit outside the try; only an exception from initBattleView is caught.
		final BattleView v = (BattleView) ((BattleView3) view.getGLRenderer()).getView("battle_start_effect_view");
		// A missing view is skipped silently, with no log entry.
		if (v != null) {
			try {
				v.initBattleView(host, data, starts, ends, name);
			} catch (final Exception e) {
				GlUtils.logException(BattleGLSurfaceView.TAG, e);
			}
		}
	}	
}
