/*
 * Holds an item and its animated flag from construction and, when the animation ends, hands both
 * to the outer controller's changeViewAsync; the base class gets the first controller argument.
 */
package jp.co.fentevan.payment;

import android.view.animation.Animation;

import com.valvirio.guardiancross.lib.Android.BaseLayout;

class ShowItemAnimationListener extends AnimationListenerBase {
	final RootViewController outer;
	private final BaseLayout item;
	private final boolean animated;

	ShowItemAnimationListener(RootViewController controller, RootViewController outer,
			BaseLayout item, boolean animated) {
		super(controller);
		this.outer = outer;
		this.item = item;
		this.animated = animated;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.changeViewAsync(item, animated);
	}
}
