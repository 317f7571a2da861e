/*
 * When the animation ends, calls reuseView(true) on the outer controller; the base class gets the
 * first controller argument.
 */
package jp.co.fentevan.payment;

import android.view.animation.Animation;

class ShowAnimationListener extends AnimationListenerBase {
final RootViewController outer;

ShowAnimationListener(RootViewController controller, RootViewController outer) {
	super(controller);
	this.outer = outer;
}

@Override
public void onAnimationEnd(Animation animation) {
	outer.reuseView(true);
}
}
