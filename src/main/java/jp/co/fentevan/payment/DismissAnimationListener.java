/*
 * Animation listener that puts the outer controller into the paused state when the animation
 * finishes; the base class gets the first controller argument.
 */
package jp.co.fentevan.payment;

import android.view.animation.Animation;

class DismissAnimationListener extends AnimationListenerBase {

	final RootViewController outer;

	DismissAnimationListener(RootViewController controller, RootViewController outer) {
		super(controller);
		this.outer = outer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.setPaused(true);
	}
}
