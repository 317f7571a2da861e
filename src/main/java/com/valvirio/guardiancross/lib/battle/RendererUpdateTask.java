/*
 * Passes scene and reachToAicia to initSkipButton on the renderer, which must be a BattleView3.
 * There is no try block, so any exception propagates out of run.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

class RendererUpdateTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final LayoutBuilder scene;
	private final boolean reachToAicia;

	
	RendererUpdateTask(BattleGLSurfaceView view, LayoutBuilder scene,
			boolean reachToAicia) {
		this.battleView = view;
		this.scene = scene;
		this.reachToAicia = reachToAicia;
	}


	@Override
	public void run() {
		((BattleView3)battleView.getGLRenderer()).initSkipButton(scene, reachToAicia);
	}
}
