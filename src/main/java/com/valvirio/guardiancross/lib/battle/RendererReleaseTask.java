/*
 * Hands the target view to GlUtils.collectGarbageAsync when run.
 */
package com.valvirio.guardiancross.lib.battle;

import jp.co.bellatix.log.GlUtils;

class RendererReleaseTask implements Runnable{
  final BattleView2 owner;
  private final BattleView2 target;
  
  RendererReleaseTask(BattleView2 owner, BattleView2 target) {
    this.owner = owner;
    this.target = target;
  }

  @Override
  public void run() {
    GlUtils.collectGarbageAsync(target);
  }

}
