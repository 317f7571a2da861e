/*
 * Receives step-advance and chain-finished notifications from chained animation steps.
 */
package com.valvirio.guardiancross.lib.Android;

import android.view.animation.Animation;

public interface AnimationCallback
{
	void	onAnimationFinished( Animation completed );		//	all anims finished
	void	onAnimationStep( Animation completed,AnimationStep nextStep );
}
