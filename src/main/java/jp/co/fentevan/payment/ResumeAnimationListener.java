/*
 * Calls finishViewReuse on the outer controller once the animation ends; the base class gets the
 * first controller argument.
 */
package jp.co.fentevan.payment;

import android.view.animation.Animation;

class ResumeAnimationListener extends AnimationListenerBase {
	final RootViewController outer;

	ResumeAnimationListener(RootViewController controller, RootViewController outer) {
		super(controller);
		this.outer = outer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.finishViewReuse();
	}
}
