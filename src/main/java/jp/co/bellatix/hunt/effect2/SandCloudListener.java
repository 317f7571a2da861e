/*
 * Animation listener that returns its cloud to STOPING on an animation repeat, so startEffect can
 * run again and drawAt stops drawing.
 */
package jp.co.bellatix.hunt.effect2;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class SandCloudListener implements GLAnimationListener {
	
	final HuntSandCloud cloud;
	
	SandCloudListener(HuntSandCloud cloud) {
		this.cloud = cloud;
	}

	@Override
	public void onStart(GLAnimation animation) {
	}

	@Override
	public void onEnd(GLAnimation animation) {
	}

	@Override
	public void onRepeat(GLAnimation animation) {
		cloud.state = CloudState.STOPING;
	}

}
