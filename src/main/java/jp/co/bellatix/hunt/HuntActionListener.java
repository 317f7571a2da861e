/*
 * Forwards battle lifecycle events to the owning WorldBossHuntView: preparing starts the battle,
 * and start, end and cancel show message modes 0, 1 and 2.
 */
package jp.co.bellatix.hunt;

class HuntActionListener implements BattleActionListener {
	final WorldBossHuntView owner;
	
	HuntActionListener(WorldBossHuntView owner) {
		this.owner = owner;
	}

	@Override
	public void onPrepare() {
		this.owner.startBattle();
	}

	@Override
	public void onStart() {
		this.owner.showMessage(0);
	}

	@Override
	public void onEnd() {
		this.owner.showMessage(1);
	}

	@Override
	public void onCancel() {
		this.owner.showMessage(2);
	}
	
}
