package jp.co.fentevan.payment;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Base of the controller's animation listeners: only onAnimationEnd is left to the subclasses.
 */
abstract class AnimationListenerBase implements AnimationListener {
	final RootViewController controller;

	AnimationListenerBase(RootViewController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
