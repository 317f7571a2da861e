/*
 * A GLView that builds and starts a single timeline in buildAnimation. The timeline fades in to
 * 0.8 and stretches around the centre. It then slides in two legs whose direction and distance
 * come from the view's bounds, and fades out. progress chooses only the slide branch; it does not
 * scale timing.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

class SlideInEffect extends GLView {
	final ScreenEffectView owner;

	SlideInEffect(ScreenEffectView owner, String id) throws Exception {
		super(id);
		this.owner = owner;
	}

	void buildAnimation(float progress) {
		AnimSet ani_set = new AnimSet();

		// フェードイン
		{
			AlphaFade a = new AlphaFade(0.0f, 0.8f);
			a.setDurationSeconds(0.040000003f);
			ani_set.addAnimation(a);
		}

		// 拡大
		{
			float sc = 5.0f;
			// The first pair of factors stays at 1 while the second goes from 1 to 5,
			// centre-anchored, over 0.4 s, decelerating.
			GLScaleAnimation a = new GLScaleAnimation(1, 1, 1, sc, GLScaleAnimation.relativeAnchor, 0.5f,
					GLScaleAnimation.relativeAnchor, 0.5f);
			a.setDurationSeconds(0.4f);
			a.setInterpolator(new DecelerateInterpolator());
			ani_set.addAnimation(a);
		}

		// スライド
		float bodySize = getBounds().height() / 2.0f / 5.0f;

		// bodySize is height/2/5, so a height of 200 gives 20. Only progress exactly 1.0 takes
		// this branch; any other value, such as 0.99, takes the else path.
		if (progress == 1.0f) {

			// For top=400, toY is -100 and the first leg's target is -100/5 - 20 = -40.
			float toY = -(getBounds().top * 0.25f);
			GlUtils.logDebug("toY = " + toY);

			// 前半の移動
			{
				TranslateAnimation2 a = new TranslateAnimation2(0, 0, 0, toY / 5.0f - bodySize);
				a.setDurationSeconds(0.4f);
				a.setInterpolator(new DecelerateInterpolator());
				ani_set.addAnimation(a);
			}

			// 後半の移動
			{
				// The second leg starts when the first ends, at 0.4 s, and accelerates; for
				// top=400 its target is -200/5 - 20 = -60.
				TranslateAnimation2 a = new TranslateAnimation2(0, 0, 0, -(getBounds().top * 0.5f)
						/ 5.0f
						- bodySize);
				a.setStartOffsetSeconds(0.4f);
				a.setDurationSeconds(0.4f);
				a.setInheritState(true);
				a.setInterpolator(new AccelerateInterpolator());
				ani_set.addAnimation(a);
			}
		} else {
			// 前半の移動
			{
				// For top=400 and height=200: (400+2000)*0.17/5 + 20 = 101.6, positive where the
				// other branch is negative.
				TranslateAnimation2 a = new TranslateAnimation2(0, 0, 0, (getBounds().top + getBounds().height()
						* 10.0f)
						* 0.17f
						/ 5.0f
						+ bodySize);
				a.setDurationSeconds(0.4f);
				a.setInterpolator(new DecelerateInterpolator());
				ani_set.addAnimation(a);
			}

			// 後半の移動
			{
				// With the same numbers, 20 + 2400*0.5/5 = 260.
				TranslateAnimation2 a = new TranslateAnimation2(0, 0, 0, bodySize
						+ (getBounds().top + getBounds().height()
								* 10.0f) * 0.5f
						/ 5.0f);
				a.setStartOffsetSeconds(0.4f);
				a.setDurationSeconds(0.4f);
				a.setInheritState(true);
				a.setInterpolator(new AccelerateInterpolator());
				ani_set.addAnimation(a);
			}
		}

		// フェードアウト
		{
			AlphaFade a = new AlphaFade(0.8f, 0.0f);
			// Fades from 0.56 s over 0.24 s, ending at 0.8 s with the second slide leg, and stays
			// invisible.
			a.setStartOffsetSeconds(0.28f * 2);
			a.setDurationSeconds(0.24000001f);
			a.setInheritState(true);
			a.setHoldAtEnd(true);
			ani_set.addAnimation(a);
		}

		startAnimation(ani_set);
	}
}
