/*
 * Runnable that builds a BattleStartEffectView from layout data and a rectangle and, unless told
 * to skip, adds it to the renderer's "BattleStartEffectAfterGLView" layer.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Rect;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

/**
 * 戦闘後開始演出表示タスク
 *
 */
class ShowBattleStartAfterTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final LayoutBuilder data;
	private final Rect rect;
	private final boolean skipped;

	ShowBattleStartAfterTask(final BattleGLSurfaceView view, final LayoutBuilder data, final Rect rect, final boolean skipped) {
		this.view = view;
		this.data = data;
		this.rect = rect;
		this.skipped = skipped;
	}

	@Override
	public void run() {
		// The view is constructed even when skipped is true and is then discarded, so any work its
		// constructor does still happens.
		final BattleStartEffectView e = new BattleStartEffectView(data, rect);
		if (!skipped) {
			((BattleView3) view.getGLRenderer()).addToLayer(e, "BattleStartEffectAfterGLView");
		}
	}	
}
