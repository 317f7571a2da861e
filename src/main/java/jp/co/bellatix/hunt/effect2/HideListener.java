/*
 * On an animation repeat, runs an optional completion callback and then returns the target to
 * HIDDEN, so that appear can be started again.
 */
package jp.co.bellatix.hunt.effect2;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class HideListener implements GLAnimationListener {
	
	final HuntTarget target;
	
	private final Runnable onFinished;

	HideListener(HuntTarget target, Runnable onFinished) {
		this.target = target;
		this.onFinished = onFinished;
	}

	@Override
	public void onStart(GLAnimation animation) {
	}

	@Override
	public void onEnd(GLAnimation animation) {
	}

	@Override
	public void onRepeat(GLAnimation animation) {
		// A null callback is allowed and simply skipped.
		if(onFinished != null) {
			onFinished.run();
		}
		target.setState(TargetState.HIDDEN);
	}

}
