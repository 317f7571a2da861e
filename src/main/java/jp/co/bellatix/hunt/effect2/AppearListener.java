/*
 * Animation listener that sets its target to APPEARED when the animation reports a repeat. Its
 * start and end callbacks do nothing.
 */
package jp.co.bellatix.hunt.effect2;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class AppearListener implements GLAnimationListener {
	
	final HuntTarget target;

	AppearListener(HuntTarget target) {
		this.target = target;
	}

	@Override
	public void onStart(GLAnimation animation) {
	}

	@Override
	public void onEnd(GLAnimation animation) {
	}

	@Override
	public void onRepeat(GLAnimation animation) {
		target.setState(TargetState.APPEARED);
	}

}
