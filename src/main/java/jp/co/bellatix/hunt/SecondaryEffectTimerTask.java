/*
 * A Throttle whose every tick asks the owning target to play its effect on the stored sprite, the
 * same action as PrimaryEffectTimerTask.
 */
package jp.co.bellatix.hunt;

import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Throttle;

class SecondaryEffectTimerTask extends Throttle {

	final HuntTarget owner;
	private final GLView sprite;

	SecondaryEffectTimerTask(HuntTarget owner, long millis, GLView sprite) {

		super(millis);
		this.owner = owner;
		this.sprite = sprite;
	}

	/* (Non Javadoc)
	 * @see jp.co.bellatix.gl.Throttle#tick() */
	@Override
	public void tick() {

		owner.playEffect(sprite);
	}
}
