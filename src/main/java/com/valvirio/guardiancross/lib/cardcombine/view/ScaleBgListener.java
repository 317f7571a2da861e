/*
 * Continues the scaleBg animation of the pattern fade-in: on a reported repeat it starts a second
 * set on the effect's scaleBg view. The set is timed from the same start mark, so its offsets line
 * up with the other views started in that phase.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.view.animation.AccelerateInterpolator;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;
import jp.co.bellatix.gl.GLScaleAnimation;

class ScaleBgListener implements GLAnimationListener {
	
	final private RebornEffect effect;
	private final long				startTime;
	
	ScaleBgListener(RebornEffect reborn, long time) {
		this.effect = reborn;
		this.startTime = time;
	}
	
	@Override
	public void onEnd(GLAnimation animation) {}

	@Override
	public void onRepeat(GLAnimation animation) {
		float duration = 0.2f;
		AnimSet		readyAnimation = new AnimSet();
		readyAnimation.setInheritState(true);
		// Resumes at 1.3, where the first set (1.6 to 1.3) ended, and shrinks to 1.0 from 1.8 s to
		// 2.0 s after the mark, ending as the phase's 2.0 s wait ends.
		GLScaleAnimation	scaleBgAnime2 = new GLScaleAnimation(1.3f, 1.0f);
		scaleBgAnime2.setStartOffsetSeconds(1.8f);
		scaleBgAnime2.setDurationSeconds(duration);
		scaleBgAnime2.setInterpolator(new AccelerateInterpolator());
		readyAnimation.addAnimation(scaleBgAnime2);
		AlphaFade	AnimeAlpha2 =  new AlphaFade(0,1);
		AnimeAlpha2.setDurationSeconds(2.0f);
		readyAnimation.addAnimation(AnimeAlpha2);
		this.effect.scaleBg.startAnimationAt(readyAnimation, this.startTime);
	}

	@Override
	public void onStart(GLAnimation animation) {}
}
