/*
 * A GLView with two fixed timelines that share the same 0.32–0.8 s growth to 1.2x. play() fades in
 * over 0.24 s, then vanishes almost instantly. playHide() appears late for a brief moment and
 * fades out by 0.8 s. The final alpha of both timelines is held.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;

class PulseEffect extends GLView {
	final ScreenEffectView owner;

	public PulseEffect(ScreenEffectView owner, String imagePath) throws Exception {
		super(imagePath);
		this.owner = owner;
	}

	void play() {
		AnimSet a_set = new AnimSet();

		// フェードイン
		{
			AlphaFade a = new AlphaFade(0, 1);
			a.setDurationSeconds(0.24000001f);
			a.setInheritState(true);
			a_set.addAnimation(a);
		}

		// 拡大
		{
			float sc = 1.2f;
			GLScaleAnimation a = new GLScaleAnimation(1, sc);
			// Growth from 1 to 1.2 runs from 0.32 s to 0.8 s.
			a.setStartOffsetSeconds(0.4f * 0.8f);
			a.setDurationSeconds(0.6f * 0.8f);
			a.setInheritState(true);
			a_set.addAnimation(a);
		}

		// フェードアウト
		{
			AlphaFade a = new AlphaFade(1, 0);
			// Alpha drops to 0 within 0.008 s starting at 0.488 s and is held, so the image is
			// gone well before the growth finishes.
			a.setStartOffsetSeconds(0.488f);
			a.setDurationSeconds(0.01f * 0.8f);
			a.setInheritState(true);
			a.setHoldAtEnd(true);
			a_set.addAnimation(a);
		}

		startAnimation(a_set);
	}

	void playHide() {
		AnimSet a_set = new AnimSet();

		// フェードイン
		{
			AlphaFade a = new AlphaFade(0, 1);
			// Alpha snaps to 1 between 0.48 s and 0.488 s and holds.
			a.setStartOffsetSeconds(0.6f * 0.8f);
			a.setDurationSeconds(0.01f * 0.8f);
			a.setInheritState(true);
			a.setHoldAtEnd(true);
			a_set.addAnimation(a);
		}

		// 拡大
		{
			float sc = 1.2f;
			GLScaleAnimation a = new GLScaleAnimation(1, sc);
			a.setStartOffsetSeconds(0.4f * 0.8f);
			a.setDurationSeconds(0.6f * 0.8f);
			a.setInheritState(true);
			a_set.addAnimation(a);
		}

		// フェードアウト
		{
			AlphaFade a = new AlphaFade(1, 0);
			// Fades out from 0.64 s over 0.16 s, ending at 0.8 s together with the growth.
			a.setStartOffsetSeconds(0.8f * 0.8f);
			a.setDurationSeconds(0.2f * 0.8f);
			a.setInheritState(true);
			a.setHoldAtEnd(true);
			a_set.addAnimation(a);
		}

		startAnimation(a_set);
	}
}
