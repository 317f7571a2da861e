/*
 * Builds and starts everything in the constructor: a sliding image in two timed legs over a
 * looping two-image frame sequence. The frame sequence is delayed 210 ms and faded with its own
 * timeline. play() is empty, and release() defers to EffectBase.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class SweepEffect extends EffectBase {

	public SweepEffect(Context context, Rect rect) {
		super(context, rect);

		setPositionAndSize(rect.left, rect.top, rect.width(), rect.height());

		// リソースの配置
		try {
			// スライド
			GLView bodyViews = new GLView("btl_eff34_1.png");
			// The sliding image starts one rect-width to the right and one rect-height above the
			// effect's area.
			bodyViews.setPositionAndSize(rect.left + rect.width(),
					rect.top - rect.height(),
					rect.width(),
					rect.height());

			AnimSet set = new AnimSet();

			float x1 = rect.width() * 1.1f;
			float y1 = -rect.width() * 0.9f;
			float x2 = -rect.height() * 1.1f;
			float y2 = rect.height() * 0.9f;

			// First leg: 280 ms, decelerating.
			TranslateAnimation2 a = new TranslateAnimation2(x1, y1, x2, y2);
			a.setDuration(280);
			a.setInterpolator(new DecelerateInterpolator());
			set.addAnimation(a);

			// Second leg begins at 280 ms, lasts 420 ms and accelerates, ending at 700 ms.
			a = new TranslateAnimation2(0, -rect.width() * 2.0f, 0, rect.height()
					* 2.0f);
			a.setDuration(420);
			a.setStartOffset(280);
			a.setInterpolator(new AccelerateInterpolator());

			// 終了位置で維持
			a.setHoldAtEnd(true);
			set.addAnimation(a);

			bodyViews.startAnimation(set);

			// 背景のフレームアニメーション
			FrameAnimation f = new FrameAnimation();

			// Seven pairs give 14 frames of 40 ms, or 560 ms per loop.
			for (int i = 0; i < 7; i++) {
				f.addFrame(40, "btl_eff34_3.png");
				f.addFrame(40, "btl_eff34_4.png");
			}
			f.setBoundsFromRect(rect);

			set = new AnimSet();

			// Keeps alpha 0 for the first 210 ms, matching the delayed start below.
			AlphaFade fade = new AlphaFade(0.0f, 0.0f);
			fade.setDuration(210);
			set.addAnimation(fade);

			// From 560 ms, fades 1.0 to 0.1 over 70 ms, ending at 630 ms.
			fade = new AlphaFade(1.0f, 0.1f);
			fade.setDuration(70);
			fade.setStartOffset(560);
			set.addAnimation(fade);

			f.startAnimation(set);

			// 210ms遅れて起動

			f.setLoop(true);

			f.startDelayed(210);

			// The background is added before the sliding image.
			addView(f);
			addView(bodyViews);

		} catch (Exception e) {
			GlUtils.logException(getClass().getSimpleName(), e);
		}

	}

	@Override
	public void play() {
		// animation is already set, do nothing.

	}

	@Override
	public void release() {
		super.release();
	}

}
