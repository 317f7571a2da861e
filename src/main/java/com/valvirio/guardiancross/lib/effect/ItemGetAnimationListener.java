/*
 * Listener for the OK-button animation in ItemGetLayer: when that animation starts, it sets the
 * owner's window2 to layer 8. Its end and repeat callbacks do nothing.
 */
package com.valvirio.guardiancross.lib.effect;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class ItemGetAnimationListener implements GLAnimationListener {

	final ItemGetLayer owner;

	ItemGetAnimationListener(ItemGetLayer owner) {
		this.owner = owner;
	}

	@Override
	public void onEnd(GLAnimation animation) {
	}

	@Override
	public void onRepeat(GLAnimation animation) {
	}

	@Override
	public void onStart(GLAnimation animation) {
		owner.window2.setLayerId(8);
	}

}
