/*
 * Hands image and bounds to loadBackground on the renderer cast to BattleView3. This task has no
 * try block, so any exception leaves run.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Bitmap;
import android.graphics.Rect;

class SetBitmapTask implements Runnable {


	final BattleGLSurfaceView battleView;
	private final Bitmap image;
	private final Rect bounds;

	
	SetBitmapTask(BattleGLSurfaceView view, Bitmap image, Rect bounds) {
		this.battleView = view;
		this.image = image;
		this.bounds = bounds;
	}

	@Override
	public void run() {
		((BattleView3)battleView.getGLRenderer()).loadBackground(image, bounds);
	}
}
