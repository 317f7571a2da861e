/*
 * Runnable that passes a bitmap and its target rectangle to the renderer's setPendingBackground,
 * casting the renderer to BattleView3; nothing here catches exceptions, so a renderer of another
 * type makes run throw.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Bitmap描画タスク
 *
 */
class BitmapDrawTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final Bitmap bitmap;
	private final Rect rect;

	BitmapDrawTask(final BattleGLSurfaceView view, final Bitmap bitmap, final Rect rect) {
		this.view = view;
		this.bitmap = bitmap;
		this.rect = rect;
	}

	@Override
	public void run() {
		((BattleView3) view.getGLRenderer()).setPendingBackground(bitmap, rect);
	}	
}
