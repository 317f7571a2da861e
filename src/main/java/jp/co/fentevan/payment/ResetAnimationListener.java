/*
 * Calls finishViewChangeHidden on the outer controller when the animation ends, the same step
 * RefreshAnimationListener reaches through its runnables.
 */
package jp.co.fentevan.payment;

import android.view.animation.Animation;

class ResetAnimationListener extends AnimationListenerBase {
	ResetAnimationListener(RootViewController controller, RootViewController outer) {
		super(controller);
		this.outer = outer;
	}

	final RootViewController outer;

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.finishViewChangeHidden();
	}
}
