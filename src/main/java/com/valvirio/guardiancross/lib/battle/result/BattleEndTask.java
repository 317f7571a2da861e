/*
 * Runnable that reports "battle_end" to the result view's content via onComplete, and does nothing
 * once that content is null.
 */
package com.valvirio.guardiancross.lib.battle.result;

class BattleEndTask implements Runnable {
	final BattleResultView battleView;

    BattleEndTask (BattleResultView battleView) {
    	this.battleView = battleView;
    }

    @Override
    public void run() {
        if (battleView.content != null) {
            battleView.content.onComplete("battle_end");
        }
    }
}
