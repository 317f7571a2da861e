/*
 * A one-shot timer task that stops the owner's split effect, then cancels its own Timer so the
 * timer thread ends.
 */
package jp.co.bellatix.hunt;

import java.util.Timer;
import java.util.TimerTask;

class StopEffectTask extends TimerTask {

	final HuntEffectView owner;
	private final Timer timer;

	StopEffectTask(HuntEffectView owner, Timer timer) {

		super();
		this.owner = owner;
		this.timer = timer;
	}

	/* (Non Javadoc)
	 * @see java.util.TimerTask#run() */
	@Override
	public void run() {

		owner.stopEffects();
		timer.cancel();
	}
}
