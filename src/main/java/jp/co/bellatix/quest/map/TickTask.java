/*
 * Timer task that advances its popup queue by one step each run.
 */
package jp.co.bellatix.quest.map;

import java.util.TimerTask;

class TickTask extends TimerTask {
	final PopupQueue owner;

	//コンストラクタ
	TickTask(PopupQueue owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.tick();
	}
}
