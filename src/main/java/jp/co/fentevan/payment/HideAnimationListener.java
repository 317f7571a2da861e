/*
 * When the fade-out started by OpenScreenRunnable finishes, completes the view change on that
 * runnable's controller.
 */
package jp.co.fentevan.payment;

import android.view.animation.Animation;

class HideAnimationListener extends AnimationListenerBase {

	final OpenScreenRunnable outer;

	HideAnimationListener(OpenScreenRunnable outer, RootViewController r) {
		super(r);
		this.outer = outer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.outer.finishViewChange();
	}
}
