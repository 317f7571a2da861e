/*
 * Runnable that BattleEndEffect posts to the main thread; it reports "battle_end" to content if
 * content is still set.
 */
package com.valvirio.guardiancross.lib.battle.result;

class EndNotifier implements Runnable {
    final BattleEndEffect battle;

    EndNotifier(BattleEndEffect battle) {
        this.battle = battle;
    }

    @Override
    public void run() {
        if ( battle.content != null )
            battle.content.onComplete( "battle_end" );
    }
}
