/*
 * Creates a CardFrameView with the given bounds and side flag and registers it under the caller's
 * name, the key the CardFrameView effect tasks in this package look it up by. It must therefore be
 * queued before them; exceptions are only logged.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Rect;

import com.valvirio.guardiancross.lib.battle.result.CardFrameView;
import jp.co.bellatix.log.GlUtils;

class AddEffectViewTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final Rect bounds;
	private final boolean fromRight;
	private final String name;

	
	AddEffectViewTask(BattleGLSurfaceView view, Rect bounds, boolean fromRight, String name) {
		this.battleView = view;
		this.bounds = bounds;
		this.fromRight = fromRight;
		this.name = name;
	}

	@Override
	public void run() {

		try{
			CardFrameView view = new CardFrameView(battleView.getContext(), bounds, fromRight);
			battleView.getGLRenderer().addView(view, name);
		}catch(Exception e){
			GlUtils.logException(battleView.TAG, e);
		}
	}
}
