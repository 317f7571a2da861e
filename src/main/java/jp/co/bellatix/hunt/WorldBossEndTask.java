package jp.co.bellatix.hunt;

/**
 * Sends "worldboss_end" to the result screen's content on the main thread.
 */
class WorldBossEndTask implements Runnable {

	final WorldBossResultScreen screen;

	WorldBossEndTask(WorldBossResultScreen screen) {

		this.screen = screen;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		// Skipped once release() has cleared content.
		if (screen.content != null) {
			screen.content.onComplete("worldboss_end");
		}
	}
}
