/*
 * Timer task that, once a pool's delay has passed, starts the pool's animation on its sprite with
 * the pool as listener, or dispatches straight on when either is missing, and then cancels its own
 * timer.
 */
package jp.co.bellatix.gl;

import java.util.Timer;
import java.util.TimerTask;

class DelayedStartTask extends TimerTask {

	final GLAnimationPool delayed;
	private final Timer timer;

	DelayedStartTask(final GLAnimationPool delayed, final Timer timer) {
		super();
		this.delayed = delayed;
		this.timer = timer;
	}

	@Override
	public void run() {
		if (this.delayed.target != null && this.delayed.animation != null) {
			delayed.animation.setListener(this.delayed);
			delayed.target.startAnimation(this.delayed.animation);
		} else {
			delayed.dispatch();
		}

		timer.cancel();
	}

}
