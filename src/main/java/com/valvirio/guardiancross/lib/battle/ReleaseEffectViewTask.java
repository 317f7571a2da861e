/*
 * Calls dismiss on the named CardFrameView when both the renderer and the view exist, and does
 * nothing otherwise. It uses null checks rather than a catch, so a view of another class throws
 * out of run.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;

class ReleaseEffectViewTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final String name;

	
	ReleaseEffectViewTask(BattleGLSurfaceView view, String name) {
		this.battleView = view;
		this.name = name;
	}

	@Override
	public void run() {
		if(battleView.getGLRenderer() == null){
			return;
		}
		CardFrameView view = (CardFrameView)battleView.getGLRenderer().getView(name);
		if(view!=null){
			view.dismiss();
		}
	}
}
