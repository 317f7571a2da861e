/*
 * Only onRepeat acts: each repeat of the animation this listener is attached to moves the owner's
 * strengthen effect to layer 4, while start and end events are ignored.
 */
package jp.co.bellatix.hunt;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class AnimEndListenerOne implements GLAnimationListener {
	/** 親オブジェクト */
	final HuntRenderer owner;

	AnimEndListenerOne(HuntRenderer owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEnd(GLAnimation animation) {
	}

	@Override
	public void onStart(GLAnimation animation) {
	}

	@Override
	public void onRepeat(GLAnimation animation) {
		// 強化エフェクトのレイヤーを切り替える
		owner.strengthenEffect.setLayerId(4);
	}
}
