/*
 * When the refresh fade-out ends, walks back through RefreshPostRunnable and RefreshRunnable to
 * the controller and calls finishViewChangeHidden.
 */
package jp.co.fentevan.payment;

import android.view.animation.Animation;

class RefreshAnimationListener extends AnimationListenerBase {

	RefreshAnimationListener(RefreshPostRunnable refreshPostRunnable, RootViewController controller) {
		super(controller);
		this.outer = refreshPostRunnable;
	}

	final RefreshPostRunnable outer;

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.outer.outer.finishViewChangeHidden();
	}

}
