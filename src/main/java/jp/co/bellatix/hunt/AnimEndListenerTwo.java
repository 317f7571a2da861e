/*
 * Only onRepeat acts: each repeat of the animation this listener is attached to moves the owner's
 * boss effect to layer 4, while start and end events are ignored.
 */
package jp.co.bellatix.hunt;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class AnimEndListenerTwo implements GLAnimationListener {
	final HuntRenderer owner;

	AnimEndListenerTwo(HuntRenderer owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEnd(GLAnimation animation) {}

	@Override
	public void onStart(GLAnimation animation) {}

	@Override
	public void onRepeat(GLAnimation animation) {
		// 終了エフェクトのレイヤーを切り替える
		owner.bossEffect.setLayerId(4);
	}
}
