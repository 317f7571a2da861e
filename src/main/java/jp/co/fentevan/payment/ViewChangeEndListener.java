package jp.co.fentevan.payment;

import android.view.animation.Animation;

/**
 * Ends the view change once the fade-out started by switchView completes.
 */
class ViewChangeEndListener extends AnimationListenerBase {

	ViewChangeEndListener(RootViewController controller) {
		super(controller);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		controller.finishViewChange();
	}
}
