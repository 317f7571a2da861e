/*
 * Runnable that creates a GLView from layout data, name and tag, optionally places, sizes and
 * animates it, and adds it to the named renderer layer. Unless skipped, the whole step is
 * bracketed by beginOpacityMode and endOpacityMode on the renderer's scene, and the two calls stay
 * paired.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Point;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.log.GlUtils;

/**
 * 演出表示タスク
 *
 */
class ShowEffectTask implements Runnable {
	
	final BattleGLSurfaceView view;
	
	private final boolean skipped;
	private final LayoutBuilder data;
	private final String name;
	private final String tag;
	private final Rect rect;
	private final GLAnimation interpolator;
	private final String layerName;

	ShowEffectTask(final BattleGLSurfaceView view, final boolean skipped, final LayoutBuilder data, final String name,
			final String tag, final Rect rect, final GLAnimation interpolator, final String layerName) {
		this.view = view;
		this.skipped = skipped;
		this.data = data;
		this.name = name;
		this.tag = tag;
		this.rect = rect;
		this.interpolator = interpolator;
		this.layerName = layerName;
	}

	@Override
	public void run() {
		if (!skipped) {
			view.getGLRenderer().getScene().beginOpacityMode();
		}
		// The try sits between the two opacity calls, so a failure while building or adding the
		// view is logged and endOpacityMode still runs afterwards.
		try {
			final GLSprite e = new GLView(data, name, tag);
			// A rectangle maps to top-left position and size; for example Rect(10, 20, 110, 70)
			// gives point (10, 20) and size 100 by 50. With no rectangle the view keeps the
			// placement its constructor gave it.
			if (rect != null) {
				e.setPointPosition(new Point(rect.left, rect.top));
				e.setSize(new Size(rect.width(), rect.height()));
			}
			if (interpolator != null) {
				// The current wall-clock time in milliseconds is given as the animation's start
				// time.
				e.startAnimationAt(interpolator, System.currentTimeMillis());
			}
			view.getGLRenderer().addView(e, layerName);
		} catch (final Exception e) {
			GlUtils.logException(BattleGLSurfaceView.TAG, e);
		}
		if (!skipped) {
			view.getGLRenderer().getScene().endOpacityMode();
		}
	}	
}
