/*
 * Follows up the first patternBg1 animation of the pattern fade-in: on a reported repeat it starts
 * a new set on the effect's patternBg1 view. The set is timed from the start mark RebornEffect
 * passed in, so the offsets below count from that shared mark.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.view.animation.AccelerateInterpolator;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;
import jp.co.bellatix.gl.GLScaleAnimation;

class PatternListener implements GLAnimationListener {
	
	final RebornEffect effect;
	private final long startTime;
	
	PatternListener(RebornEffect reborn, long time) {
		this.effect = reborn;
		this.startTime = time;
	}
	
	@Override
	public void onEnd(GLAnimation animation) {}

	@Override
	public void onRepeat(GLAnimation animation) {
		float duration;
		AnimSet readyAnimation = new AnimSet();
		readyAnimation.setInheritState(true);
		// The first pair, 1.7 to 1, picks up where the first set (2.0 to 1.7) ended, with the same
		// 0.5/0.5 relative anchors, and runs from 1.8 s to 2.0 s after the mark.
		GLScaleAnimation	sa = new GLScaleAnimation(1.7f, 1f, 1f, 1f, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f);
		sa.setStartOffsetSeconds(1.8f);
		duration = 0.2f;
		sa.setDurationSeconds(duration);
		sa.setInterpolator(new AccelerateInterpolator());
		sa.setHoldAtEnd(true);
		readyAnimation.addAnimation(sa);
		AlphaFade	alpha = new AlphaFade(0,1);
		alpha.setStartOffsetSeconds(1.6f);
		alpha.setDurationSeconds(duration);
		readyAnimation.addAnimation(alpha);
		this.effect.patternBg1.startAnimationAt(readyAnimation, this.startTime);
	}

	@Override
	public void onStart(GLAnimation animation) {}
}
