package jp.co.fentevan.payment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Hides the flash view once the $SC2FADEOUT fade, or the last repeat of the $SC2FLASH animation,
 * has finished.
 */
class EffectLevel implements AnimationListener {
	final EventScriptView outer;

	EffectLevel(EventScriptView outer) {
		this.outer = outer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (outer.flashView != null) {
			outer.flashView.setVisibility(View.INVISIBLE);
		}
	}
}
