/*
 * Keeps the animated flag given at construction and passes it to the outer controller's
 * addViewSwap when the animation ends.
 */
package jp.co.fentevan.payment;

import android.view.animation.Animation;

class ToggleAnimationListener extends AnimationListenerBase {
	final RootViewController outer;
	private final boolean animated;

	ToggleAnimationListener(RootViewController controller, RootViewController outer,
			boolean animated) {
		super(controller);
		this.outer = outer;
		this.animated = animated;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.addViewSwap(animated);
	}
}
