/*
 * Builds the player (side 0) and enemy (side 1) thumbnail lists on a worker thread, using the
 * owner's battleData as the layout source. If the player list throws, the enemy list is not built
 * and removeLoadingThread is skipped.
 */
package com.valvirio.guardiancross.lib.battle;

import android.content.Context;

import jp.co.bellatix.log.GlUtils;

class ThumbnailBuilder implements Runnable{
  final BattleView2 owner;
  private final Context context;
  
  ThumbnailBuilder(BattleView2 owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public void run() {
    try{
      this.owner.playerCardViews = BattleThumbnail.createAll(this.context, 0, this.owner.playerCards, this.owner.battleData);
      owner.enemyCardViews = BattleThumbnail.createAll(context, 1, owner.enemyCards, owner.battleData);
      owner.removeLoadingThread();
    }catch(Exception e){
      GlUtils.logException(BattleView2.TAG, e);
    }
  }

}
