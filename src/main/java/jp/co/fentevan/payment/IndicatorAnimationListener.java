/*
 * When the indicator fade-in ends, follows ShowIndicatorRunnable to ShowItemRunnable to
 * RootViewController and adds the pending view instantly.
 */
package jp.co.fentevan.payment;

import android.view.animation.Animation;

class IndicatorAnimationListener extends AnimationListenerBase {
	final ShowIndicatorRunnable outer;

	IndicatorAnimationListener(ShowIndicatorRunnable showIndicatorRunnable, RootViewController v) {
		super(v);
		this.outer = showIndicatorRunnable;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.outer.outer.addViewInstant();
	}
}
