/*
 * Animation listener that marks its bubble BROKEN on an animation repeat by writing the bubble's
 * package-visible state field directly. Its start and end callbacks do nothing.
 */
package jp.co.bellatix.hunt.effect2;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class BubbleListener implements GLAnimationListener {
	
	final HuntBubble bubble;
	
	BubbleListener(HuntBubble bubble) {
		this.bubble = bubble;
	}

	@Override
	public void onStart(GLAnimation animation) {
	}

	@Override
	public void onEnd(GLAnimation animation) {
	}

	@Override
	public void onRepeat(GLAnimation animation) {
		bubble.state = BubbleState.BROKEN;
	}

}
