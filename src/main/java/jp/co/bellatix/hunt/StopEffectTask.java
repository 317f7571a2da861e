package jp.co.bellatix.hunt;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and releases the owner's effect sprites.
 */
class StopEffectTask extends TimerTask {

	final HuntEffectView owner;

	StopEffectTask(HuntEffectView owner) {

		super();
		this.owner = owner;
	}

	/* (Non Javadoc)
	 * @see java.util.TimerTask#run() */
	@Override
	public void run() {

		owner.stopEffects();
	}
}
