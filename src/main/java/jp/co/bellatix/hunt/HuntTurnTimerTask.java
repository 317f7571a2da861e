/*
 * Timer task that reports expiry to its owner while holding timerLock, so it cannot overlap
 * stopTurnTimer.
 */
package jp.co.bellatix.hunt;

class HuntTurnTimerTask implements Runnable {
	final WorldBossHuntView owner;

	HuntTurnTimerTask(WorldBossHuntView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (this.owner.timerLock) {
			this.owner.onTimerExpired(this.owner.turnTimer);
		}
	}

}
