/*
 * Continues the card-circle animation of the pattern fade-in: when the first circle animation
 * reports a repeat, it starts a second animation set on the effect's cardCircles1 view. That set
 * is timed from the same start mark RebornEffect used, so its offsets count from that shared
 * moment.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.view.animation.AccelerateInterpolator;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;
import jp.co.bellatix.gl.GLScaleAnimation;

class CircleListener implements GLAnimationListener {

	final private RebornEffect effect;
	private final long startTime;
	
	CircleListener(RebornEffect reborn, long time) {
		this.effect = reborn;
		this.startTime = time;
	}
	
	@Override
	public void onEnd(GLAnimation animation) {}

	@Override
	public void onRepeat(GLAnimation animation) {
		float duration;
		AnimSet	readyAnimation = new AnimSet();
		readyAnimation.setInheritState(true);
		duration = 0.2f;
		// Scale resumes at 1.4, where the first set (2 to 1.4) left it, and shrinks to 1.0 between
		// 1.8 s and 2.0 s after the mark.
		GLScaleAnimation	scaleCircle2 = new GLScaleAnimation(1.4f, 1.0f);
		scaleCircle2.setStartOffsetSeconds(1.8f);
		scaleCircle2.setDurationSeconds(duration);
		scaleCircle2.setInterpolator(new AccelerateInterpolator());
		readyAnimation.addAnimation(scaleCircle2);
		AlphaFade	alpha = new AlphaFade(0,1);
		alpha.setStartOffsetSeconds(0.8f);
		alpha.setDurationSeconds(1.2f);
		alpha.setInterpolator(new AccelerateInterpolator());
		readyAnimation.addAnimation(alpha);
		this.effect.cardCircles1.startAnimationAt(readyAnimation, this.startTime);		
	}

	@Override
	public void onStart(GLAnimation animation) {}

}
