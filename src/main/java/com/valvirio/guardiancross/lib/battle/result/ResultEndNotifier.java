/*
 * Runnable posted to the main thread at the end of the result sequence. When run, it calls
 * onComplete on the owner's content with "battle_lvup" or "battle_end", depending on the level-up
 * flag it was given.
 */
package com.valvirio.guardiancross.lib.battle.result;

/* package */ class ResultEndNotifier implements Runnable {

    final BattleResultView2 owner;
    private final boolean levelUp;

    ResultEndNotifier(BattleResultView2  owner_, boolean lvup) {
        owner = owner_;
        levelUp = lvup;
    }

    @Override
    public void run() {
        if (levelUp) {
            owner.content.onComplete("battle_lvup");
        }
        else {
            owner.content.onComplete("battle_end");
        }
    }
}
